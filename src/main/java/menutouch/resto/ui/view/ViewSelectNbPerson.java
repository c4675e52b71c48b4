/*
 * A guest-count picker with buttons numbered 1 to 20. Choosing one passes the number to
 * parentView.setNbPerson and hides the picker. Touches on the blocking layer are swallowed, while
 * a tap on the close button or on the overlay hides it.
 */
package menutouch.resto.ui.view;

import resource.LayoutIds;
import resource.ViewIds;

import app.menu.view.SelectionListener;
import app.menu.view2.LabelButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;

import menutouch.resto.ui.widget.TextViewMultilingual;

public class ViewSelectNbPerson extends LinearLayout implements SelectionListener {
    protected MainView parentView;
    protected TextViewMultilingual titleView;

    @Override
    public void onItemSelected(final LabelButton button) {
        // The button's object is the same number as its label. parentView must have been set
        // through setViewMain before any selection is made.
        parentView.setNbPerson((int)button.getObject());
        hide();
    }

    public void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.view_select_nb_person, this);
        LinearLayout blockingLayout = view.findViewById(ViewIds.nb_person_blocking);
        LinearLayout overlayLayout = view.findViewById(ViewIds.nb_person_overlay);
        FlexboxLayout containerLayout = view.findViewById(ViewIds.nb_person_container);
        LinearLayout closeButton = view.findViewById(ViewIds.nb_person_close_button);
        titleView = view.findViewById(ViewIds.nb_person_title);
        for (int i = 1; i <= 20; i++) {
            // Each button carries its number i both as the label text and as the object returned
            // by getObject.
            containerLayout.addView(new LabelButton(context,String.valueOf(i), i, this));
        }
        blockingLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Consumes every touch so nothing behind the picker reacts while it is open.
                return true;
            }
        });
        closeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                }
                return true;
            }
        });
        overlayLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                }
                // Returning false leaves the touch unconsumed after starting the hide.
                return false;
            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void refreshTitle() {
        titleView.updateLanguage();
    }

    public ViewSelectNbPerson(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setViewMain(MainView parentView) {
        this.parentView = parentView;
    }
}
