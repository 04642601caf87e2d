/*
 * Each program cell gets its own handler. A click moves the content view's most-recent mark from
 * the previous handler to this one, so at most one handler is marked, then forwards the program to
 * the adapter's listener.
 */
package app.epg.guide;

import android.view.View;

import com.symerex.client.connect.core.epg.EpgContentView;

/**
 * Click on a program cell: becomes the guide's most recent click and tells the adapter's listener.
 */
public class ProgramClickHandler implements View.OnClickListener {
    public final ProgramAdapter adapter;
    public final Program program;
    public boolean mostRecent;

    public ProgramClickHandler(ProgramAdapter adapter, Program program) {
        this.adapter = adapter;
        this.program = program;
    }

    @Override
    public void onClick(View view) {
        // The mark is tracked only when the listener is an EpgContentView; any other listener
        // still gets onProgramClicked below.
        if (adapter.listener instanceof EpgContentView) {
            EpgContentView contentView = (EpgContentView) adapter.listener;
            // programClick is null before the first click, so there is no earlier handler to
            // unmark.
            if (contentView.programClick != null) {
                contentView.programClick.mostRecent = false;
            }
            mostRecent = true;
            contentView.programClick = this;
        }
        adapter.listener.onProgramClicked(program);
    }
}
