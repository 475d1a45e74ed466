/*
 * Shows a caller-supplied view inside a full-screen, translucent dialog with show and hide
 * animations. setView stores the content before the dialog is shown, onCreateView places it in the
 * layout's ScrollView and makes touches outside that ScrollView dismiss the dialog. onStart plays
 * the enter animations on the content and the backdrop; dismiss plays the exit animations and only
 * ends the dialog once the content animation finishes.
 */
package cn.dravelio.selfui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.dravelio.selfui.R;

public class FragmentDialog extends DialogFragment {


    private RelativeLayout rootView;
    private ScrollView view;
    private View contentView;
    public static FragmentDialog newInstance() {
        FragmentDialog frag = new FragmentDialog();
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a translucent theme leave the layout's own root to act as the backdrop.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.dialog_layout, null);
        rootView = (RelativeLayout) v.findViewById(R.id.dialog_rootView);
        view = (ScrollView) v.findViewById(R.id.contentDialog);
        // contentView is not kept in the arguments or the saved state, so after a re-creation it
        // is null and the frame stays empty.
        if (contentView != null) {
            view.addView(contentView);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Bounds are compared with the touch point, so touches inside the ScrollView do
                // nothing here; returning false leaves the event unconsumed.
                if (event.getX() < view.getLeft() || event.getX() > view.getRight() ||
                        event.getY()> view.getBottom() || event.getY() < view.getTop()){
                    dismiss();
                }
                return false;
            }
        });
        return v;
    }

    /**
     * The real dismissal is posted from onAnimationEnd so it runs after the animation callback
     * returns, not inside it; view must exist, so this needs onCreateView to have run.
     */
    @Override
    public void dismiss() {
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(),R.anim.dialog_main_hide_amination);

        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentDialog.super.dismiss();
                    }
                });
            }
        });
        view.startAnimation(anim1);
        Animation backAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.dialog_root_hide_amin);
        rootView.startAnimation(backAnim);
    }

    /**
     * Runs on every start, so the enter animations play again each time the dialog comes back to
     * the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(),R.anim.dialog_main_show_amination);
        view.startAnimation(anim1);
        Animation backAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_root_show_amin);
        rootView.startAnimation(backAnim);
    }

    /**
     * Must be called before onCreateView; a later call has no effect on the layout already built.
     */
    public void setView(View view) {
        this.contentView = view;
    }
}
