/*
 * Lets the user crop an image file named by the "path" extra and returns the cropped image's file
 * path to the caller. onCreate checks that the path names an existing file, decodes it through
 * ImageTools and hands the bitmap to the clip layout. The confirm button shows a progress dialog,
 * then a worker thread clips the image, writes it as a fixed file under external storage, and sets
 * RESULT_OK with that path before finishing.
 */
package cn.dravelio.partner.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.photo.ImageTools;
import cn.dravelio.partner.ui.ClipImageSLayout;
import cn.dravelio.partner.ui.MyDialogProgress;

import java.io.File;

public class ClipActivity extends Activity {

	private String TAG;
	
	private ClipImageSLayout mClipImageLayout;
	private String path;
	private MyDialogProgress mdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示，隐藏通知栏
		 
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		// On an empty or missing path the activity stays open with only the toast; no layout gets
		// a bitmap and no click listener is attached.
		if (TextUtils.isEmpty(path) || !new File(path).exists())
		{
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Bitmap bitmap = ImageTools.convertToBitmap(path, 600, 600);
		// A null decode is treated the same way as a missing file.
		if(bitmap == null)
		{
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}

		mClipImageLayout = (ClipImageSLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setBitmap(bitmap);

		Button mBtnOk = (Button) findViewById(R.id.id_action_clip);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mdp = MyDialogProgress.showCustomProgrssDialog("请稍后...", ClipActivity.this);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap = mClipImageLayout.clip();
						// The target file name is fixed, so each crop overwrites the previous one.
						String sdcardCache = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/head_icon.png";
						ImageTools.savePhotoToSDCard(bitmap, sdcardCache);
						bitmap.getByteCount();
						mdp.hideCustomProgressDialog();
						Intent intent = new Intent();
						intent.putExtra("path", sdcardCache);
						// The result must be set before finish so the caller's onActivityResult
						// receives the "path" extra.
						setResult(RESULT_OK, intent);
						finish();
					}
				}).start();
			}
		});

	}

}
