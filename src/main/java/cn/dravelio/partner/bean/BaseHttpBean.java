package cn.dravelio.partner.bean;

/**
 * Description: 接口返回的基础类, code 为 "200" 时成功, 否则 message 为提示
 */
public class BaseHttpBean {

    private String code;//返回码
    private String message;//提示信息

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
