/*
 * Base fragment for login steps that plays a cube transition on enter and exit. Subclasses must
 * handle errors and may override the step hooks.
 */
package com.belretia.sdk.login.editcontact;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;

import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;
import com.labo.kaji.fragmentanimations.CubeAnimation;

/**
 * A {@link Fragment} that can have animations but have default Cube animations.
 */
public abstract class AnimatedBaseFragment extends Fragment {

    public abstract void onError(PasswordType passwordType, CitrusError error);

    /**
     * Empty by default, so subclasses override only the hooks they need.
     */
    public void onStepShown() {

    }

    public void onStepHidden() {

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        try {
            // Above API 22, builds whose device name contains generic or whose manufacturer
            // contains Genymotion get the default animation instead of the cube.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (Build.DEVICE.contains("generic") || Build.MANUFACTURER.contains("Genymotion"))
                    return super.onCreateAnimation(transit, enter, nextAnim);
            }
            // Any IllegalStateException or other Throwable raised while creating the cube falls
            // back to the fragment's default animation.
            return CubeAnimation.create(1, enter, 200L);
        } catch (IllegalStateException e) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } catch (Throwable t) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

}
