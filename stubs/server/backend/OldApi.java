/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 旧版客户端 (Netroid, xUtils 2, utils.Config) 的接口与新版共用同一份 Store; 回复是 JSON 对象、数组或纯文本,
 * 字段名按旧代码读的样子 (常有大写的 ID, NAME, PIC_URL 等). 各区的接口在 Old*Api 里. */
package backend;

import java.util.Map;

class OldApi extends Api {

    /** 一个旧接口: 回 JSONObject / JSONArray (写成 JSON) 或别的 (写成它的 toString) */
    interface OldRoute {
        Object handle(Req r);
    }

    static void register(Map<String, OldRoute> routes) {
        OldUserApi.register(routes);
        OldProjectApi.register(routes);
        OldPartnerApi.register(routes);
        OldTopicApi.register(routes);
        OldProfileApi.register(routes);
    }
}
