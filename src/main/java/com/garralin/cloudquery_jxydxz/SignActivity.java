/*
 * Signature capture. A SignView gathers finger strokes into one Path, and the clear button resets
 * it. On confirm, the view is drawn onto a white bitmap, compressed to PNG and Base64-encoded. The
 * result is broadcast under "sign" with ConfigTaskAutoWyxxFragment's action, delivered only within
 * this package, and then the activity finishes.
 */
package com.garralin.cloudquery_jxydxz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garralin.cloudquery_jxydxz.common.codec.Base64Util;
import com.garralin.cloudquery_jxydxz.configtask.ui.fragment.ConfigTaskAutoWyxxFragment;
import com.garralin.cloudquery_jxydxz.util.ToastUtil;

import java.io.ByteArrayOutputStream;

/**
 * 签字：手写后"确定"，签字图片（PNG 的 Base64）以广播 com.leader.sign_result 的 "sign" 送回
 */
public class SignActivity extends BaseActivity {
    private SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        setTitle("签字");
        signView = new SignView(this);
        ((FrameLayout) findViewById(R.id.fl_sign)).addView(signView);
        findViewById(R.id.btn_clear).setOnClickListener(v -> signView.clear());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // An empty path means nothing has been drawn since the screen opened or since the last
            // clear.
            if (signView.path.isEmpty()) {
                ToastUtil.showMsg(mContext, "请先签字");
                return;
            }
            // The max with 1 keeps both sizes at least 1 when the view has not been laid out yet,
            // because createBitmap rejects zero dimensions.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(signView.getWidth(), 1), Math.max(signView.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill goes first because onDraw paints only the strokes; without it the PNG
            // background would be transparent.
            canvas.drawColor(Color.WHITE);
            signView.draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Intent intent = new Intent(ConfigTaskAutoWyxxFragment.ACTIVITY_SIGN_ACTIION);
            // setPackage limits delivery of the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            intent.putExtra("sign", Base64Util.encode(out.toByteArray()));
            sendBroadcast(intent);
            finish();
        });
    }

    /**
     * 手写板
     */
    static class SignView extends View {
        /**
         * Package-private so the confirm handler can test isEmpty. All strokes build up in this
         * one path, and each ACTION_DOWN starts a new sub-path with moveTo.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is in pixels, so the line looks thinner on denser screens.
            paint.setStrokeWidth(6);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only down and move events change the path. Up and other events only redraw.
            // Returning true claims the gesture, so the following MOVE events keep arriving.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
