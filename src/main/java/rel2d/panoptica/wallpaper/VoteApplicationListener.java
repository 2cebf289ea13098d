/*
 * Uses the parent's click handling with the URL resource for this app's rating page.
 */
package rel2d.panoptica.wallpaper;

/**
 * The "voteApplication" entry: opens this app's store page for a rating.
 */
class VoteApplicationListener extends BuyFullVersionListener {
	VoteApplicationListener(PreferencesActivity activity) {
		super(activity, StringResources.vote_url);
	}
}
