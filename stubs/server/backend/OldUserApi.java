/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 登录、注册、短信验证码、密码、设置、意见反馈、聊天 token、关于页面. */
package backend;

import java.util.Map;

class OldUserApi extends OldApi {

    static void register(Map<String, OldRoute> routes) {
    }
}
