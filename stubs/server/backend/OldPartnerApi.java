/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 搜索、学校与城市、定位、伙伴 (详情、评论、点赞、收藏、举报、好友邀请与删除)、收藏列表. */
package backend;

import java.util.Map;

class OldPartnerApi extends OldApi {

    static void register(Map<String, OldRoute> routes) {
    }
}
