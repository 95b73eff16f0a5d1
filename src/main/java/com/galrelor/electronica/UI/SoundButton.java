/*
 * A pad button that plays one SoundPool sample through the shared AudioControl singleton and swaps
 * its background between an idle and an active image for one of three themes. The sample is loaded
 * by an explicit LoadSound call, either by file name or by the view id. The button stays disabled
 * until a load succeeds and setEnabled(true) is called. In onTouch, a press either starts
 * playback, latching a loop state from the global loop flag, or stops a latched loop. The
 * background is recomputed from that loop state on every touch event.
 */
package com.galrelor.electronica.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galrelor.electronica.R;
import com.galrelor.electronica.misc.AudioControl;

public class SoundButton extends Button implements View.OnTouchListener{

    /**
     * Name passed to the last LoadSound(String); the id-based LoadSound does not change it.
     */
    private String m_soundFilePath = "";
    /**
     * SoundPool sample id, or -1 while nothing is loaded or the last load failed.
     */
    private int m_idSound = -1;
    /**
     * True while the last started sound repeats; it decides which image setBackground picks and
     * whether the next press stops or plays.
     */
    private boolean m_looping = false;
    /**
     * Stream id from the last playSound call, used by StopSound; -1 until something has played.
     */
    private int m_lastSound = -1;
    private boolean m_playing = false;
    /**
     * Theme number: 1 desert, 2 disco, 3 party. It picks both the background images and the
     * subfolder AudioControl loads from; the AttributeSet-only constructor keeps 1.
     */
    private int type=1;
    private AudioControl m_audioControl;

    public SoundButton(Context context, int t) {
        super(context);
        // The button starts disabled and is only enabled by a later setEnabled(true) once a sound
        // has loaded.
        super.setEnabled(false);
        m_audioControl = AudioControl.getInstance();
        setOnTouchListener(this);
        this.type=t;
        setBackground();
    }

    public SoundButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setEnabled(false);
        m_audioControl = AudioControl.getInstance();
        setOnTouchListener(this);
        setBackground();
    }

    /**
     * Here t is passed to Button as its default style attribute and is also stored as the theme
     * number.
     */
    public SoundButton(Context context, AttributeSet attrs, int t) {
        super(context, attrs, t);
        super.setEnabled(false);
        this.type=t;
        m_audioControl = AudioControl.getInstance();
        setOnTouchListener(this);
        setBackground();
    }

    public String getSoundFilePath() {
        return m_soundFilePath;
    }

    public boolean isSoundLoaded() {
        return m_idSound > -1;
    }

    /**
     * Refuses to enable the button while no sound is loaded, so setEnabled(true) before a
     * successful LoadSound leaves it disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        enabled = enabled && isSoundLoaded();
        super.setEnabled(enabled);
    }

    /**
     * Loads the named file from the theme's subfolder; on failure AudioControl returns -1 and the
     * button counts as not loaded.
     */
    public void LoadSound(String soundFilePath) {
        m_soundFilePath = soundFilePath;
        m_idSound = m_audioControl.loadSound(m_soundFilePath,this.type);
    }

    /**
     * Picks the file by this view's id: id 0 loads the file whose name starts with 01-, and id 11
     * loads the one starting with 12-. That overload does not use the stored path argument.
     */
    public void LoadSound() {
        this.m_idSound = m_audioControl.loadSound(this.getId(), m_soundFilePath,type);
    }

    /**
     * Does nothing when no sample is loaded; otherwise it remembers the stream so a later
     * StopSound can stop it.
     */
    protected void PlaySound() {
        if (isSoundLoaded()) {
            m_lastSound = m_audioControl.playSound(m_idSound);
        }
    }
    protected void StopSound() {
        if (m_lastSound > -1)
            m_audioControl.stopSound(m_lastSound);
    }

    /**
     * Chooses the active image (_2) while looping and the idle one (_1) otherwise; a type outside
     * 1 to 3 leaves the background as it is.
     */
    private void setBackground()
    {
        if (m_looping) {
            switch (this.type)
            {
                case 1: //desert
                    this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_desert_2));
                    break;
                case 2: //disco
                    this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_2));
                    break;
                case 3: //party
                    this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_2));
                    break;
            }
        }
        else
        {
            switch (this.type)
            {
                case 1: //desert
                    this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_desert_1));
                    break;
                case 2: //disco
                    this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_1));
                    break;
                case 3: //party
                    this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_1));
                    break;
            }
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Recomputing the image first is what resets it after a non-looping press. With loop off,
        // DOWN shows the active image and the following UP restores the idle one, because
        // m_looping stayed false. With loop on, the active image stays until the next press stops
        // the loop.
        setBackground();
        // Obtenemos el indice de puntero que provoco el evento.
        final int pointerIndex = event.getActionIndex();
        // Obtenemos el id del puntero que provoco el evento
        // éste puede o no ser igual al índice del puntero.
        final int pointerId = event.getPointerId(pointerIndex);
        // Obtenemos la acción enmascarada.
        // Esta acción no incluye el indice del puntero
        final int maskedAction = event.getActionMasked();
        // Obtenemos los valores x, y del puntero específico, para este evento
        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);
        Log.i("-TOUCH-",String.format("SOUNDBUTTON pointerIndex=%d, maskedAction=%d, x=%f, y=%f",
                pointerIndex, maskedAction, x, y));
        // Realizamos una acción, dependiendo del tipo de acción.
        switch (maskedAction) {
            // Only presses act; UP, MOVE and other actions fall through and just refresh the
            // image.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (m_looping) {
                    StopSound();
                    m_looping = false;
                } else {
                    // The loop state is latched from the global flag at press time, and playSound
                    // reads the same flag to decide whether the stream repeats.
                    m_looping = m_audioControl.isLoopPressed();
                    m_playing = !m_playing;
                    PlaySound();
                    setBackground();
                    // Shows the active image at once, even for a one-shot press, until the next
                    // touch event resets it.
                    switch (this.type)
                    {
                        case 1: //desert
                            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_desert_2));
                            break;
                        case 2: //disco
                            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_2));
                            break;
                        case 3: //party
                            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_2));
                            break;
                    }
                }
                break;
            }
        }
        invalidate();
        // Returning false leaves the event unconsumed, so Button's own touch handling still runs.
        return false;
    }

}
