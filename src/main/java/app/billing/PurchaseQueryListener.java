package app.billing;

import e.c.a.a.g_2;
import e.c.a.a.m_2;

import i.n.a.l_2;

import java.util.List;

public final class PurchaseQueryListener implements m_2 {
	
	public final l_2 listener;
	
	/**
	 * Only the list is passed on and the result code is dropped. On failure the callback receives
	 * null.
	 */
	public final void a(g_2 billingResult, List<e.c.a.a.l_2> list) {
		listener.a(list);
	}
	
	public PurchaseQueryListener(l_2 listener) {
		this.listener = listener;
	}
	
}
