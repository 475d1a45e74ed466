/*
 * Drives the province and city dropdowns of the school picker. At most one list is open at a time,
 * tracked in dropdownCurrent, with a mask view shown behind it. show swaps the open list using in
 * and out animations. hide starts the mask fade, and when that fade ends with nothing open, reset
 * hides both lists and the mask. A selection change reported by a list goes to changeProvince or
 * changeCity, which the owner implements to reload its data; setProvince and setCity rebind the
 * lists after the owner rewrites the shared item lists.
 */
package cn.dravelio.partner.activity.login.regist;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.dravelio.partner.activity.R;
import cn.dravelio.selfui.dropdownmenu.DropdownButton;
import cn.dravelio.selfui.dropdownmenu.DropdownItemObject;
import cn.dravelio.selfui.dropdownmenu.DropdownListView;

import java.util.List;

/** Processing of Dropdown widgets buttons
 */
public abstract class SelectSchoolDropdownButtonsController implements DropdownListView.Container {
    /** The related Context */
    private Context context;

    /**
     * The overlay behind an open dropdown; the owner closes the dropdown when it is tapped.
     */
    private View mask;

    private DropdownListView dropdownProvince;
    private DropdownListView dropdownCity;
    private DropdownButton buttonProvince;
    private DropdownButton buttonCity;

    /**
     * These are the owner's lists, held by reference, so edits made by the owner show up on the
     * next bind.
     */
    private List<DropdownItemObject> dataProvince;

    private List<DropdownItemObject> datasetCity;

    public SelectSchoolDropdownButtonsController(Context context,View mask,
            DropdownButton buttonProvince, DropdownButton buttonCity,
            DropdownListView dropdownProvince,
            DropdownListView dropdownCity,
            List<DropdownItemObject> dataProvince,
            List<DropdownItemObject> datasetCity) {
        this.context = context;
        this.mask = mask;
        this.buttonProvince = buttonProvince;
        this.buttonCity = buttonCity;
        this.dropdownProvince = dropdownProvince;
        this.dropdownCity = dropdownCity;
        this.dataProvince = dataProvince;
        this.datasetCity = datasetCity;
        // The animations must be loaded before init, because init attaches the end listener to
        // dropdown_mask_out.
        dropdown_in = AnimationUtils.loadAnimation(context, R.anim.dropdown_in);
        dropdown_out = AnimationUtils.loadAnimation(context, R.anim.dropdown_out);
        dropdown_mask_out = AnimationUtils.loadAnimation(context, R.anim.dropdown_mask_out);
        init();
    }
    /** Used to animate */
    private Animation dropdown_in, dropdown_out, dropdown_mask_out;

    private DropdownListView dropdownCurrent;

    @Override
    public void show(DropdownListView view) {
        // Example: opening city while province is open first animates province out, hides it and
        // unchecks its button, then shows city and checks its button.
        if (dropdownCurrent != null) {
            dropdownCurrent.clearAnimation();
            dropdownCurrent.startAnimation(dropdown_out);
            dropdownCurrent.setVisibility(View.GONE);
            dropdownCurrent.button.setChecked(false);
        }
        dropdownCurrent = view;
        mask.clearAnimation();
        mask.setVisibility(View.VISIBLE);
        dropdownCurrent.clearAnimation();
        dropdownCurrent.startAnimation(dropdown_in);
        dropdownCurrent.setVisibility(View.VISIBLE);
        dropdownCurrent.button.setChecked(true);
    }

    @Override
    public void hide() {
        // The list is only animated out here. It is made GONE later, by reset, when the mask fade
        // ends.
        if (dropdownCurrent != null) {
            dropdownCurrent.clearAnimation();
            dropdownCurrent.startAnimation(dropdown_out);
            dropdownCurrent.button.setChecked(false);
            mask.clearAnimation();
            mask.startAnimation(dropdown_mask_out);
        }
        // Cleared even when nothing was open, so the mask listener sees null and resets.
        dropdownCurrent = null;
    }

    public void setCityButtonEnable(boolean flag){
        buttonCity.setEnabled(flag);
    }
    public void setProvinceButtonEnable(boolean flag){
        buttonProvince.setEnabled(flag);
    }

    public void setCity() {
        // Rebinds the shared datasetCity, so the list matches the owner's latest contents.
        dropdownCity.bind(datasetCity, buttonCity, this, 0);
    }

    public void setProvince() {
        dropdownProvince.bind(dataProvince, buttonProvince, this, 0);
    }

    public boolean isCityShow() {
        // True only while the city list is the open one and its button is still checked.
        return dropdownCurrent != null && dropdownCurrent == dropdownCity && buttonCity.isCheck();
    }

    protected abstract void changeCity(DropdownListView view);

    protected abstract void changeProvince(DropdownListView view);

    protected boolean isProvinceShow() {
        return dropdownCurrent != null && dropdownCurrent == dropdownProvince && buttonProvince.isCheck();
    }

    @Override
    public void onSelectionChanged(DropdownListView view) {
        // The view is matched by identity. A view that is neither list is ignored.
        if (view == dropdownProvince) {
            changeProvince(view);
        } else if (view == dropdownCity) {
            changeCity(view);
        }
    }

    /**
     * Puts everything back to closed: both buttons unchecked, both lists and the mask GONE, and
     * any running animation cleared.
     */
    private void reset() {
        buttonProvince.setChecked(false);
        buttonCity.setChecked(false);
        dropdownProvince.setVisibility(View.GONE);
        dropdownCity.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        dropdownProvince.clearAnimation();
        dropdownCity.clearAnimation();
        mask.clearAnimation();
    }

    private void init() {
        // reset runs before binding, so both lists start hidden.
        reset();
        dropdownProvince.bind(dataProvince, buttonProvince, this, 0);
        dropdownCity.bind(datasetCity, buttonCity, this, 0);
        dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If show opened another list before the fade ended, dropdownCurrent is not null.
                // The reset is skipped so that list stays visible.
                if (dropdownCurrent == null) {
                    reset();
                }

            }
        });
    }

}
