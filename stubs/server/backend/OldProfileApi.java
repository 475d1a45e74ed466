/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 个人资料、能力、经历、消息、名片、好友请求. */
package backend;

import java.util.Map;

class OldProfileApi extends OldApi {

    static void register(Map<String, OldRoute> routes) {
    }
}
