/*
 * Base activity that carries view state across recreation and passes lifecycle calls on to
 * registered handlers. Before the old instance goes, every IStateSaver view in the window gives
 * its state, keyed by its id. After the new instance's onPostCreate, the view tree is searched
 * again, and each saver whose id was saved gets its object back. Handlers are kept in the order
 * they were added, without duplicates.
 */
package ru.ixviria.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base screen. Views that implement IStateSaver get their state back after the screen is
 * recreated (rotation); IActivityHandler views hear of back presses and the screen's life.
 */
public class VovaActivity extends FragmentActivity {

	public static interface IStateSaver {
		String getSaveStateId();

		Object saveState();

		void restoreState(Object state);
	}

	public static interface IActivityHandler {
		/** True when the handler has used the back press. */
		boolean isBlockBack();

		void onStart();

		void onStop();

		void onDestroy();
	}

	ArrayList<IActivityHandler> handlers = new ArrayList<IActivityHandler>();

	public void AddHandler(IActivityHandler handler) {
		if (!handlers.contains(handler)) handlers.add(handler);
	}

	public void RemoveHandler(IActivityHandler handler) {
		handlers.remove(handler);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		HashMap<String, Object> states = new HashMap<String, Object>();
		// Savers with the same id overwrite each other, so the last one found depth-first wins.
		for (IStateSaver saver : findSavers(getWindow().getDecorView(), new ArrayList<IStateSaver>()))
			states.put(saver.getSaveStateId(), saver.saveState());
		return states;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This is the map built by onRetainCustomNonConfigurationInstance; on a first start it is
		// null and nothing is restored.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> states = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
		if (states != null)
			for (IStateSaver saver : findSavers(getWindow().getDecorView(), new ArrayList<IStateSaver>()))
				if (states.containsKey(saver.getSaveStateId()))
					saver.restoreState(states.get(saver.getSaveStateId()));
	}

	/**
	 * Walks depth-first, parents before children, filling the given list in place and returning
	 * it.
	 */
	static ArrayList<IStateSaver> findSavers(View view, ArrayList<IStateSaver> list) {
		if (view instanceof IStateSaver) list.add((IStateSaver) view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				findSavers(group.getChildAt(i), list);
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		// Each loop walks a copy, so a handler may add or remove handlers while it is being
		// called. The first handler that claims the back press stops both the loop and the default
		// back behaviour.
		for (IActivityHandler handler : new ArrayList<IActivityHandler>(handlers))
			if (handler.isBlockBack()) return;
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (IActivityHandler handler : new ArrayList<IActivityHandler>(handlers))
			handler.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (IActivityHandler handler : new ArrayList<IActivityHandler>(handlers))
			handler.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (IActivityHandler handler : new ArrayList<IActivityHandler>(handlers))
			handler.onDestroy();
	}
}
