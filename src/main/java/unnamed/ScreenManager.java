/*
 * Keeps one manager per AppContext and switches the activity between canvas screens and dialogs,
 * hiding whichever is not shown.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public class ScreenManager
{

	private static ScreenManager instance;

	private CanvasScreen screen;

	private Dialog2 dialog;

	private ScreenManager()
	{
		ActivityHolder.register(this);
	}

	
	public static ScreenManager getInstance(AppContext context)
	{
		// A different context discards the old instance, so each context gets a fresh manager.
		if (instance != null && instance.getContext() != context)
			instance = null;
		if (instance == null)
		{
			instance = new ScreenManager();
			instance.setContext(context);
		}
		return instance;
	}

	private AppContext context;

	private AppContext getContext()
	{
		return context;
	}

	public void showScreen(Screen screen)
	{
		if (screen instanceof CanvasScreen)
		{
			if (dialog != null)
			{
				dialog.hide();
				dialog = null;
			}

			CanvasScreen s = (CanvasScreen) screen;
			// Only the first canvas screen is installed into the activity; afterwards the stored
			// screen receives onShow.
			if (this.screen == null)
			{
				this.screen = s;
				AndroidBridgeActivity activity = ActivityHolder.getActivity();
				activity.a(s);
				activity.setContentView(ActivityHolder.getView());
			}
			else
			{
				this.screen.onShow();
			}
		}
		else
		{
			if (this.screen != null)
			{
				this.screen.onHide();
			}
			// Any Screen that is not a CanvasScreen is cast to Dialog2, so other types fail with
			// ClassCastException.
			dialog = (Dialog2) screen;
			dialog.show();
		}
	}

	public void setContext(AppContext context)
	{
		this.context = context;
	}

}
