/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 八卦 (说说)、创业说文章、沙龙. */
package backend;

import java.util.Map;

class OldTopicApi extends OldApi {

    static void register(Map<String, OldRoute> routes) {
    }
}
