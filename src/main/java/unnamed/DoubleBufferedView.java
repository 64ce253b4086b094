/*
 * Draws offscreen into an RGB_565 bitmap sized to the view, then copies it to the activity's
 * surface in flush. Callers paint through getBufferGraphics and must call it before flush, since
 * flush reads the buffer directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class DoubleBufferedView extends CanvasScreen
{
	private Image buffer;

	private Rect bounds;

	private Canvas canvas;

	boolean fullScreen; 

	protected DoubleBufferedView(boolean virtualKeyboard)
	{
		this.fullScreen = virtualKeyboard;
	    bounds = new Rect();

		ActivityHolder.register(this);
	}

	private void resizeBuffer(int width, int height)
	{
		if (buffer != null)
		{
			if (buffer.getWidth() != width || buffer.getHeight() != height)
			{
				// The old bitmap is recycled before replacement, so the previous Image must not
				// be drawn afterwards.
				buffer.getBitmap().recycle();
			}
			else
			{
				// no need to resize
				return;
			}
		}
		buffer = Image.create(width, height, Bitmap.Config.RGB_565);
	}

	protected Graphics getBufferGraphics()
	{
		// The buffer is rebuilt when it is missing or its size differs from the view's, so drawing
		// targets a bitmap of the current size.
		if (buffer == null || buffer.getHeight() != getHeight() || buffer.getWidth() != getWidth())
		{
			resizeBuffer(getWidth(), getHeight());
		}
		return buffer.getGraphics();
	}

	public void flush()
	{
		
		SurfaceHolder viewHolder = ActivityHolder.getSurfaceHolder();
		 
		if (viewHolder != null)
		{
			canvas = viewHolder.lockCanvas();

			// lockCanvas can return null while the surface is not available; that frame is then
			// skipped.
			if (canvas != null)
			{
				canvas.drawBitmap(buffer.getBitmap(), 0, 0, null);
				
				viewHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

}
