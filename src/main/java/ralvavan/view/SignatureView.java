/*
 * Records finger strokes as one growing Path and paints it in black over a white background. The
 * touch handler extends the path and redraws on each event, clear empties it, and save renders any
 * view onto a white bitmap and writes it as a PNG. A failed write is only logged.
 */
package ralvavan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import ralvavan.param.Diversos;

/**
 * Area where the customer signs with a finger. save writes the drawing, on white, to
 * ralvavan/assinatura.png.
 */
public class SignatureView extends View {

	/**
	 * Holds every stroke since the last clear; each ACTION_DOWN opens a new subpath, so separate
	 * strokes are not joined.
	 */
	private Path path = new Path();
	private Paint paint = new Paint();

	public SignatureView(Context context) {
		this(context, null);
	}

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5f);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			break;
		// Returning false for DOWN-less or multi-pointer actions leaves them to the parent;
		// returning true below for DOWN is what makes the view receive the MOVE and UP events that
		// follow.
		default:
			return false;
		}
		invalidate();
		return true;
	}

	public void clear() {
		path.reset();
		invalidate();
	}

	public void save(View v) {
		// createBitmap rejects a width or height of 0, as a view not yet laid out would have, so
		// each is kept at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Filling with white first keeps any part the view does not paint from coming out
		// transparent in the PNG.
		canvas.drawColor(Color.WHITE);
		v.draw(canvas);
		try {
			// The ralvavan folder must already exist; otherwise the stream fails and only the log
			// records it.
			FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/ralvavan/assinatura.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			new Diversos().log("Assinatura: " + e.getMessage());
		}
	}
}
