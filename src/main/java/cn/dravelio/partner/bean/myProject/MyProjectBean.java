/*
 * Project record with id, state, title, an outOfTime Date and an img string, plus two lookups that
 * map a state code to a display label and to a colour int. The lookups take the code as an
 * argument and do not read the state field, so a caller has to pass the code, for example
 * getState(). Unlike the list responses, it does not extend BaseHttpBean.
 */
package cn.dravelio.partner.bean.myProject;

import java.util.Date;

/**
 * Description: 我的项目详情
 */
public class MyProjectBean {
   private int id;
   private int state;
   private String title;
   private Date outOfTime;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getOutOfTime() {
        return outOfTime;
    }

    public void setOutOfTime(Date outOfTime) {
        this.outOfTime = outOfTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }



    /**
     * Maps codes 0 through 6 to Chinese status labels; any other code leaves result as the empty
     * string, so getStateStr(7) returns "".
     */
    public String getStateStr(int type) {
        String result = "";
        switch (type) {
            case 0:
                result = "审核中";
                break;
            case 1:
                result = "审核通过";
                break;
            case 2:
                result = "审核不通过";
                break;
            case 3:
                result = "官方下架";
                break;
            case 4:
                result = "自动下架";
                break;
            case 5:
                    result = "已下架";
                    break;
            case 6:
                    result = "用户删除";
                    break;
        }
        return result;
    }

    /**
     * Codes 1 and 6, and any code not listed, keep the default 0xffffffff; codes 3, 4 and 5 all
     * return the same value 0xfff7343e.
     */
    public int getStateColor(int type) {
        int result = 0xffffffff;
        switch (type) {
            case 0:
                result =0xff538ff2;
                break;
            case 2:
                result =0xffb3b3b3;
                break;
            case 3:
                result =0xfff7343e;
                break;
            case 4:
                result =0xfff7343e;
                break;
            case 5:
                result =0xfff7343e;
                break;
        }
        return result;
    }
}
