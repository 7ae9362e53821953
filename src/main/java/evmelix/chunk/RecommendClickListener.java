/*
 * Declares no members of its own beyond those inherited from ClickHandler.
 */
package evmelix.chunk;

public interface RecommendClickListener extends ClickHandler {
}
