/*
 * ProgramClickHandler calls it on every click, after updating the most-recent mark.
 */
package app.epg.guide;

/**
 * Told when a program cell of the guide is clicked.
 */
public interface ProgramListener {
    void onProgramClicked(Program program);
}
