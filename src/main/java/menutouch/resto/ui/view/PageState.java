/*
 * Three ids, zero by default; MainView.setState ignores a zero pageId.
 */
package menutouch.resto.ui.view;

public class PageState 
{
	public long pageId      = 0;
	public long categoryId  = 0;
	public long productId   = 0;
}
