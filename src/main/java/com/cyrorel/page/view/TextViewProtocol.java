package com.cyrorel.page.view;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * Makes a TextView the link to the user agreement, which opens as a page of its own.
 */
public class TextViewProtocol {

    public static void setProtocol(final IPageManager pageManager, TextView view) {
        view.setText(Res.getString("protocol_link"));
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageManager.forward(ProtocolPage.class);
            }
        });
    }

    /** The user agreement; a tap on it goes back. */
    public static class ProtocolPage extends AbstractDialogPage {

        @Override
        public View onCreateView() {
            TextView text = new TextView(getContext());
            text.setText(Res.getString("protocol_text"));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPageManager().backward();
                }
            });
            return text;
        }
    }
}
