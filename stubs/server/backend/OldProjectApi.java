/* 替身 (stand-in): 应用服务器旧版接口 (/service/*.do) 的后台替身, 真服务器在这里无法获得.
 * 首页、签到、项目 (列表、详情、评论、点赞、收藏、发布、修改、激活、撤销、举报)、上传图片. */
package backend;

import java.util.Map;

class OldProjectApi extends OldApi {

    static void register(Map<String, OldRoute> routes) {
    }
}
