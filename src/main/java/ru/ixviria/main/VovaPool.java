package ru.ixviria.main;

import android.widget.RelativeLayout;

/**
 * Shared pool of RelativeLayout params created as match-parent; a reused object keeps whatever
 * state its previous holder set.
 */
public class VovaPool {
	static public class RelativeLP extends VovaObjectPool<RelativeLayout.LayoutParams>{
		@Override
		protected RelativeLayout.LayoutParams newObject() {
			return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}
	public static RelativeLP R_LP = new RelativeLP();
}
