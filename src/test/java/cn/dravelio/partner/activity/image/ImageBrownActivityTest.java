/*
 * Tests the large-image viewer against images served from the backend store. setUp signs in and
 * stores two 40x30 PNGs as files 1 and 2, each with a full and a small URL. Both tests go through
 * opensOn, which launches the viewer with a URL array and a start index, then checks the page
 * count, the current page and that the shown page got an image.
 */
package cn.dravelio.partner.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cn.dravelio.partner.AppRunner;
import cn.dravelio.partner.activity.R;

/** 看大图: 从点的那张开始, 左右翻页, 图从服务器取来 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrownActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        AppRunner.signIn("13800000001", "张三");
        // Ids 1 and 2 match the /upload/1.png and /upload/2.png paths the tests open.
        for (int id = 1; id <= 2; id++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            JSONObject f = new JSONObject();
            f.put("id", id);
            f.put("url", "/upload/" + id + ".png");
            f.put("url_s", "/upload/" + id + "_s.png");
            f.put("contentType", "image/png");
            // The encoded PNG bytes are stored so the backend can serve them with the image/png
            // type.
            f.put("bytes", png.toByteArray());
            BackendServer.store().files.put(id, f);
        }
    }

    @Test
    public void opensOnTheTappedImage() {
        opensOn(new String[]{"http://www.app.example/partner-web/upload/1.png",
                "http://www.app.example/partner-web/upload/2.png"}, 1, 1);
    }

    /** 隐藏的图留下空地址: 只翻有图的页, 从点的那张开始 */
    @Test
    public void skipsEmptySlotsAndOpensOnTheTappedImage() {
        // With [empty, 1.png, 2.png] and start 1, the empty slot is dropped, leaving two pages,
        // and the tapped image becomes page 0.
        opensOn(new String[]{"", "http://www.app.example/partner-web/upload/1.png",
                "http://www.app.example/partner-web/upload/2.png"}, 1, 0);
    }

    /** 点第 start 张打开: 两页, 停在 page 页, 那页显示出图 */
    private void opensOn(String[] url, int start, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrownActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("start", start);
        AppRunner app = new AppRunner();
        Activity viewer = app.launch(intent);
        app.settle(1500);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_brown_viewpager);
        // Both cases have two real images, so the pager must always hold 2 pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(page, pager.getCurrentItem());
        // The page's fragment is found by the tag FragmentPagerAdapter gives it,
        // android:switcher:<pagerId>:<position>.
        ImageView shown = (ImageView) ((FragmentActivity) viewer).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.image_brown_viewpager + ":" + page).getView()
                .findViewById(R.id.image_brown_img);
        // A drawable on the page's ImageView shows the image was fetched and set.
        assertNotNull(shown.getDrawable());
    }
}
