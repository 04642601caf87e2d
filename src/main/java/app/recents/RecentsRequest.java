/*
 * Mutable request parameters whose defaults are no profile, content or sort order, a page size of
 * 100, and completed items excluded.
 */
package app.recents;

/**
 * Represents a Recents request.
 */
public class RecentsRequest {

   public String profileId = null;
   public String contentId = null;
   public int pageSize = 100;
   public String sortOrder = null;
   public boolean includeCompleted = false;
}
