package app.billing;

import i.j_2;
import i.n.a.l_2;
import i.n.b.h_2;

import java.util.List;

/**
 * Query callback that replaces the shared SKU cache with each result. A failed query leaves the
 * cache null, so the next purchase queries again.
 */
public final class SkuListStorer extends h_2 implements l_2 {
	
	public static final SkuListStorer instance = new SkuListStorer();
	
	@Override
	public Object a(Object result) {
		List skuDetailsList = (List) result;
		BillingManager.skuDetailsCache = (List)skuDetailsList;
		return j_2.a;
	}
	
	public SkuListStorer() {
		super(1);
	}
	
}
