/*
 * Lets a subclass handle clicks through onViewClick, to which onClick passes every clicked view
 * unchanged.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
