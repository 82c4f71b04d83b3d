/*
 * A singleton function that replaces BillingManager.skuDetailsCache with each query result; it is
 * used to prime the cache after billing setup.
 */
package app.billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class SkuListStorer extends Lambda implements Function1 {
	
	public static final SkuListStorer instance = new SkuListStorer();
	
	@Override
	public Object invoke(Object result) {
		List skuDetailsList = (List) result;
		BillingManager.skuDetailsCache = (List)skuDetailsList;
		return Unit.INSTANCE;
	}
	
	public SkuListStorer() {
		super(1);
	}
	
}
