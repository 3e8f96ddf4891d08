/*
 * Shows a row of previous, play/pause and next buttons and turns each tap into a media key press
 * sent on a background thread. A single playing flag starts as true. It decides whether the middle
 * button sends pause or play and which icon it shows, and previous and next always set it back to
 * true. Each tap also stops or restarts the animation on the name image. It then calls the
 * optional MusicClickListener, so the listener hears of the tap right after the key thread has
 * started, not after any player has reacted.
 */
package com.brinedor.locker.views;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.wifi.R;

public class MusicView extends FrameLayout implements View.OnClickListener {

	private static final String TAG = "MusicView";

	private ImageView name, previous, pause ,next;

	private TextView marqueeText;

	private Animation animation;

	String artistName = "";
	String album = "";
	String track = "";

	/**
	 * Holds what the middle button will do next: true means it shows the pause icon and a tap
	 * sends KEYCODE_MEDIA_PAUSE. Because it starts true, the first tap on that button pauses.
	 */
	boolean playing = true;
	long duration = 10;
	long position = 10;

	private MusicClickListener musicClickListener;

	public void setMusicClickListener(MusicClickListener musicClickListener) {
		this.musicClickListener = musicClickListener;
	}

	public MusicView(Context context) {
		super(context);
		initView(context);
	}

	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MusicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor calls this. It inflates music_view into this frame, so the lookups below
	 * find views only if that layout has the ids previous, pause, next, name and marqueeText. The
	 * animation is loaded once here and reused for every restart.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.music_view, this, true);

		marqueeText = (TextView) this.findViewById(R.id.marqueeText);
		marqueeText.setTextColor(Color.WHITE);

		previous = (ImageView) this.findViewById(R.id.previous);
		pause = (ImageView) this.findViewById(R.id.pause);
		next = (ImageView)this.findViewById(R.id.next);
		name= (ImageView) this.findViewById(R.id.name);
		animation = AnimationUtils.loadAnimation(this.getContext(),R.anim.animation);
		name.startAnimation(animation);
		
		previous.setOnClickListener(this);
		pause.setOnClickListener(this);
		next.setOnClickListener(this);
	}
	
	
	// Injects a media key press on a background thread
	private  void startKeyEvent(final int KeyCode){
		
		// sendKeyDownUpSync waits for the key to be handled, and Instrumentation refuses to run it
		// on the main application thread, so each tap gets its own new thread. A failure is only
		// logged, so the icon and playing flag change even when no key was delivered.
		new Thread(){
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					Log.e("when sendPointerSync", e.toString());
				}
			}
		}.start();
			
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			playing = true;
			startKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
			// Clearing before starting again makes the animation begin from its first frame
			// instead of carrying on from where it was.
			name.clearAnimation();
			name.startAnimation(animation);
			if (musicClickListener!=null) {
				musicClickListener.onPrevious();
			}
			break;
		case R.id.pause:
			
			// Pausing stops the name animation and shows the play icon and music_stop text;
			// resuming does the reverse with music_playing. Previous and next leave marqueeText as
			// it is.
			if (playing) {
				
				playing = false;
				startKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
				pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_play_normal));
				name.clearAnimation();
				if (musicClickListener!=null) {
					musicClickListener.onPause();
				}
				
				marqueeText.setText(R.string.music_stop);

				
			}else {
				playing = true;
				startKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
				pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
				name.clearAnimation();
				name.startAnimation(animation);
				if (musicClickListener!=null) {
					musicClickListener.onPlay();
				}
				marqueeText.setText(R.string.music_playing);
			}

			break;
		case R.id.next:
			playing = true;
			startKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
			pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_music_pause_normal));
			name.clearAnimation();
			name.startAnimation(animation);
			if (musicClickListener!=null) {
				musicClickListener.onNext();
			}
			break;
		}
	}

	/**
	 * A null listener is allowed and is simply skipped; each method is called on the UI thread
	 * from onClick.
	 */
	public interface MusicClickListener {
		void onNext();

		void onPause();

		void onPlay();

		void onPrevious();
	}
}
