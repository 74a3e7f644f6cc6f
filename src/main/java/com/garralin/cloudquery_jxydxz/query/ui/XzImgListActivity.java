/*
 * Lists images given as a string list extra by start(), one row per entry. Each entry is split on
 * '#' into a title part and a stored path, which loadImage downloads on a worker thread into that
 * row's ImageView; every bind also sizes the row's frame from the screen width and density and
 * sets a frame bitmap as its background.
 */
package com.garralin.cloudquery_jxydxz.query.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.recycler.adapter.BaseRecyclerAdapter;
import common.recycler.adapter.holder.RecyclerViewHolder;

import com.garralin.cloudquery_jxydxz.BaseActivity;
import com.garralin.cloudquery_jxydxz.R;
import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.garralin.cloudquery_jxydxz.util.ActivityCollector;
import com.garralin.cloudquery_jxydxz.util.BitmapUtils;
import com.garralin.cloudquery_jxydxz.util.DensityUtil;
import com.garralin.cloudquery_jxydxz.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class XzImgListActivity extends BaseActivity {

    private Context context;
    private SurveyApp surveyApp;

    private BaseRecyclerAdapter<String> adapter;
    /**
     * Replaced in onCreate by the intent's list; each entry is expected as two parts joined by
     * '#'.
     */
    public List<String> imageList = new ArrayList<>();


    /**
     * The list travels in the "XZ_LIST" extra that onCreate reads back.
     */
    public static void start(Context context,ArrayList<String> imageList) {
        Intent intent = new Intent(context, XzImgListActivity.class);
        intent.putStringArrayListExtra("XZ_LIST", imageList);
        context.startActivity(intent);
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.all_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerAdapter<String>(mContext, String.class, R.layout.item_fragment_image) {
            @Override
            protected void convert(RecyclerViewHolder holder, String item, int position) {
                TextView titleText = (TextView) holder.getView(R.id.tv_year_title);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_year_image);
                if (!TextUtils.isEmpty(item)) {
                    // An entry "A#B" gives a title of "A" plus the fixed suffix and loads path
                    // "B"; an entry without '#' sets neither title nor image.
                    String[] args = item.split("#");
                    if (args.length>1){
                        titleText.setText(args[0]+"年土地利用现状");
                        loadImage(imageView,args[1]);
                    }

                }
                View frameView = holder.getView(R.id.frameView);
                int frameWidth = DensityUtil.getScreenWidth(context);
                int height = context.getResources().getDimensionPixelSize(R.dimen.cloudserviceimage_height);
                ViewGroup.LayoutParams layoutParams = frameView.getLayoutParams();
                // 获取屏幕的设备像素密度
                float density = frameView.getContext().getResources().getDisplayMetrics().density;
                // The integer part height × frameWidth / 1080 is computed first, then scaled by 3
                // / density: height 600 px on a 720 px wide screen at density 2 gives 600 × 720 /
                // 1080 = 400, times 1.5 = 600.
                layoutParams.height = (int) (height * frameWidth / 1080 * (3.0F / density));
                frameView.setLayoutParams(layoutParams);

                // The frame bitmap is rebuilt on every bind, at screen width and the unscaled
                // dimension height.
                Bitmap frameBitmap = BitmapUtils.combinateFrame(context,
                        frameWidth,
                        height,
                        R.drawable.left_top_bottom,
                        R.drawable.right_top_bottom);
                Drawable frameDrawable = new BitmapDrawable(frameBitmap);
                frameView.setBackground(frameDrawable);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setItems(imageList);
    }



    /**
     * Clears the view first (rows are recycled, so it may hold another row's image), then fetches on
     * a worker thread into this call's own buffer and sets the bitmap on the UI thread only when
     * loadSuccess is true, bytes were returned and the view still shows this path. Otherwise the
     * view stays empty.
     */
    public void loadImage(ImageView imageView,String obfilepath){
        imageView.setTag(obfilepath);
        imageView.setImageDrawable(null);
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final PubDef.GwBytes imageBytes = new PubDef.GwBytes();
                // An empty path skips the request and counts as failure, so the view stays
                // cleared.
                final boolean loadSuccess = !TextUtils.isEmpty(obfilepath) && surveyApp.getSurveyLogic().getHttpsUrlImg(imageBytes,
                        surveyApp.getSurveyLogic().getObsUrl(obfilepath, new StringBuffer()), new StringBuffer());
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadSuccess && obfilepath.equals(imageView.getTag())){
                            if (imageBytes.buf!=null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes.buf, 0, imageBytes.buf.length);
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_image_all);
        ActivityCollector.addActivity(this);
        // Overwrites the field with the intent's list before initView hands it to the adapter.
        imageList = getIntent().getStringArrayListExtra("XZ_LIST");
        setTitle("时序查询结果");
        // context and surveyApp are set before initView, since row binding and loadImage use them.
        context = this;
        surveyApp = (SurveyApp) this.getApplication();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
