/*
 * Stores numbered settings as Base64-encoded serialized objects and dispatches numbered events to
 * registered listeners. SettingSingle keeps one value cached in memory, loads it lazily from a
 * settings file (or moves it there from SharedPreferences), and writes changes on a background
 * thread while raising a change event through the static Event method. Subclasses add list
 * trimming, validation, sorting, delayed writes, or upload to and download from a remote store.
 * Event delivers to binders registered for one event id or, if there are none, to every general
 * binder. ProcessHelper tracks which start events are still waiting for their matching end event.
 */
package ru.ixviria.main;

import net.iharder.Base64;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.ixviria.main.ThreadTransanction.BAssert;
import ru.ixviria.main.ThreadTransanction.ThreadRunnable;
import ru.ixviria.main.ThreadTransanction.ThreadStatus;

/* Мой способ удобного хранения настроечных данных */
public class SettingHelper
	{
	/*------------------------------------------------------------------------------------- IValidator */
	public static interface IValidator
		{
		/**
		 * Called by SettingValidArray.Valid before saving; items that return false are removed
		 * from the cached list.
		 */
		boolean isValid();
		}

	/*------------------------------------------------------------------------------------- IBinder */
	public static interface IBinder
		{
		/**
		 * Receives the event id and the payload passed to SettingHelper.Event; exceptions thrown
		 * here are caught and printed by the dispatcher.
		 */
		public void handle( Integer event, Object value );
		}

	/*------------------------------------------------------------------------------------- SettingValidSortArray */
	public static class SettingValidSortArray<T extends Serializable & IValidator & Comparable<T>> extends SettingValidArray<T>
		{
		public SettingValidSortArray( Integer setting, Class cl )
			{
			super( setting, cl );
			}

		@Override
		public void Save()
			{
			// Validation runs first so invalid items are gone before sorting, then the
			// one-argument SettingArray.Save applies the max and saving limits to the sorted list.
			Valid();
			Collections.sort( Get() );
			Save( Get() );
			}

		}

	/*------------------------------------------------------------------------------------- SettingValidArray */
	public static class SettingValidArray<T extends Serializable & IValidator> extends SettingArray<T>
		{

		public SettingValidArray( Integer setting, Class cl )
			{
			super( setting, cl );
			}

		/**
		 * Removes items in place from the cached list. After a removal, i and n both drop by one
		 * so the element that shifted into slot i is checked too: for [valid, bad, bad, valid],
		 * i=1 removes, i returns to 1, the second bad one is removed, and n ends at 2.
		 */
		protected void Valid()
			{
			ArrayList<T> list = Get();
			int n = list.size();
			for ( int i = 0; i < n; i++ )
				{
				if ( !list.get( i ).isValid() )
					{
					list.remove( i );
					i--;
					n--;
					}
				}
			}

		@Override
		public void Save()
			{
			Valid();
			Save( Get() );
			}

		}

	/*------------------------------------------------------------------------------------- SettingSortArray */
	public static class SettingSortArray<T extends Serializable & Comparable<T>> extends SettingArray<T>
		{

		public SettingSortArray( Integer setting, Class cl )
			{
			super( setting, cl );
			}

		/**
		 * Sorts only when nothing is cached yet; sort's own super.Get() call loads the list, so
		 * the first read returns it ordered, and later reads return the cached list in whatever
		 * order callers left it until the next Save.
		 */
		@Override
		public ArrayList<T> Get()
			{
			if ( value == null )
				{
				sort();
				}

			return super.Get();
			}

		void sort()
			{
			// The list is copied out, sorted by natural order, and written back into the same list
			// instance, so callers holding a reference to it see the new order.
			Object[] array = super.Get().toArray();
			Arrays.sort( array );
			super.Get().clear();
			super.Get().addAll( (List) Arrays.asList( array ) );
			}

		@Override
		public void Save()
			{
			sort();
			Save( Get() );
			}
		}

	/*------------------------------------------------------------------------------------- SettingArray */
	public static class SettingArray<D extends Serializable> extends SettingSingle<ArrayList<D>>
		{
		/**
		 * max trims the list both in memory and on disk; max_for_saving only limits how many
		 * leading items are written, leaving the in-memory list whole.
		 */
		Integer max = Integer.MAX_VALUE;
		Integer max_for_saving = Integer.MAX_VALUE;

		public SettingArray( Integer setting, Class cl )
			{
			// The plain empty ArrayList stays the default unless the element class can be
			// instantiated and is Externalizable; any failure there is ignored.
			super( setting, new ArrayList<D>() );
			try
				{
				Object obj = cl.newInstance();
				if ( obj instanceof Externalizable )
					{
					// The default becomes an ExternalizableArrayList, and its element class is
					// remembered so Get can hand it to readExternal through the static_cl field
					// before decoding.
					def = (ArrayList<D>) new ExternalizableArrayList( cl );
					loader = def.getClass().getClassLoader();
					is_extlist = true;
					cl_extlistparam = cl;
					}
				}
			catch ( Exception e )
				{
				}
			}

		public void setMax( Integer max )
			{
			if ( max != null )
				{
				this.max = max;
				}
			}

		public void setSavingLimit( Integer max )
			{
			if ( max != null )
				{
				max_for_saving = max;
				}
			}

		@Override
		public void Save( ArrayList<D> list )
			{
			// Drops items from the tail in place until size equals max, so the caller's list is
			// changed as well.
			while ( list.size() > max )
				{
				list.remove( max.intValue() );
				}
			// Example with max_for_saving 3 and five items: list2 gets the first three, those are
			// written and sent with the change event, then value is set back to all five.
			if ( list.size() > max_for_saving )
				{
				ArrayList<D> list2 = new ArrayList<D>();
				int i = 0;
				for ( D data : list )
					{
					list2.add( data );
					i++;
					if ( i == max_for_saving )
						{
						break;
						}
					}
				super.Save( list2 );
				// super.Save stored list2 as the cached value; this restores the full list in
				// memory.
				value = list;
				return;
				}

			super.Save( list );
			}

		@Override
		public void Clear()
			{
			// Resets to an empty list rather than null, so the next Get returns it at once without
			// reading storage.
			value = new ArrayList<D>();
			VovaFast.RemoveFile( "settings", "" + setting );
			Editor ed = SettingHelper.getEditor();
			ed.remove( "" + setting );
			ed.commit();
			}
		}

	/*------------------------------------------------------------------------------------- SettingSingleDelayed */
	public static class SettingSingleDelayed<D extends Serializable> extends SettingSingle<D>
		{
		/**
		 * Created lazily on the main looper; all delayed writes for this setting run there.
		 */
		Handler handler;
		public Integer delay;
		boolean is_saving_handler = false;

		public SettingSingleDelayed( Integer setting )
			{
			super( setting );
			}

		public SettingSingleDelayed( Integer setting, D def )
			{
			super( setting, def );
			}

		public SettingSingleDelayed( Integer setting, Class cl )
			{
			super( setting, cl );
			}

		private void SaveNow()
			{
			super.Save( super.Get() );
			}

		@Override
		public void Save( D v )
			{
			// The value is cached at once, but only the first Save in a window schedules a write.
			// Example: saves at 0 s and 2 s give a single write at 5 s holding the 2 s value.
			value = v;
			if ( handler == null )
				{
				handler = new Handler( Looper.getMainLooper() );
				}
			if ( !is_saving_handler )
				{
				is_saving_handler = true;
				handler.postDelayed( new Runnable()
					{

						public void run()
							{
							try
								{
								// Writes whatever is cached when the timer fires, through
								// SettingSingle.Save, which raises the change event and queues the
								// file write.
								SaveNow();
								}
							catch ( Exception e )
								{
								e.printStackTrace();
								}
							// Cleared even after an exception so a later Save can schedule a new
							// write.
							is_saving_handler = false;
							}
					}, 5000 );
				}

			}

		}

	/*------------------------------------------------------------------------------------- SettingSingleSync */

	public static class SettingSingleSync<D extends Serializable> extends SettingSingle<D>
		{
		/**
		 * True once a download from the remote store has completed; it mirrors the persisted
		 * "sync_" flag.
		 */
		boolean is_sync = false;

		public SettingSingleSync( Integer setting )
			{
			super( setting );
			init();
			}

		public SettingSingleSync( Integer setting, D def )
			{
			super( setting );
			init();
			// def is set only after init() has run, so any load or save that init triggers during
			// construction sees a null default.
			this.def = def;
			}

		/**
		 * Default merge discards the local value and keeps the downloaded one; subclasses can
		 * combine both.
		 */
		protected D merge( D objLocal, D objSynced )
			{
			return objSynced;
			}

		@Override
		public void Save( final D val )
			{
			// Stores locally first, then uploads on a background task that encodes the value
			// cached at that moment, which may be newer than val.
			super.Save( val );

			ThreadTransanction.execute_http( "sync banana save " + getSettingName(), new ThreadRunnable<D>()
				{
					@Override
					public D run()
						{
						if ( value != null )
							{
							try
								{
								String str = Base64.encodeObject( value, options );
								Editor edit = getEditor();
								// The "saved_" flag records whether the upload succeeded; init
								// resends the value on the next construction while it is false.
								edit.putBoolean( "saved_" + setting, VovaBanana.Send( setting, str ) );
								edit.commit();
								}
							catch ( Exception ex )
								{
								getEditor().putBoolean( "saved_" + setting, false ).commit();
								}
							}
						return null;
						}

					@Override
					public void result( ThreadStatus aStatus, D aResult )
						{
						}
				} );
			}

		protected boolean isSynced()
			{
			// In the remote process both checks report done, so init neither resends nor downloads
			// there.
			if ( VovaProcess.isRemoteProcess() )
				{
				return true;
				}
			return getSP().getBoolean( "sync_" + setting, false );
			}

		protected boolean isSaved()
			{
			if ( VovaProcess.isRemoteProcess() )
				{
				return true;
				}
			// Defaults to true, so a setting that was never uploaded is not resent.
			return getSP().getBoolean( "saved_" + setting, true );
			}

		void init()
			{
			// Synced settings are always GZIP-compressed, overriding any setGZIP choice made
			// before construction.
			options = Base64.GZIP;
			is_sync = isSynced();
			// A failed earlier upload is retried by saving the current value again, which triggers
			// a new upload.
			if ( !isSaved() )
				{
				Save();
				}
			// The download is posted to the main looper so that it starts after construction
			// returns.
			if ( !is_sync && isSaved() )
				{
				new Handler( Looper.getMainLooper() ).post( new Runnable()
					{
						@Override
						public void run()
							{
							ThreadTransanction.execute_http( "sync banana get " + getSettingName(), new ThreadRunnable<D>()
								{
									@Override
									public D run()
										{
										String str = VovaBanana.Get( setting );
										BAssert.log( "VovaBanana.Get " + setting + " is_null " + ( str == null ) );
										D res = null;
										// Three outcomes: null means no answer, and the task runs
										// again on the next construction; the text "null" marks
										// the setting synced and keeps the local value; any other
										// text is decoded, merged with the local value, and marked
										// synced even if decoding failed.
										if ( str == null )
											{
											// nothing received, leave the local value
											}
										else
											if ( str.equals( "null" ) )
												{
												Editor edit = getEditor();
												is_sync = true;
												edit.putBoolean( "sync_" + setting, true );
												edit.commit();
												BAssert.log( "VovaBanana sync_" + setting + " saved" );
												// Get returns the local value; result then saves it
												// again locally without uploading.
												res = Get();
												}
											else
												{
												D objLocal = Get();
												if ( str.length() != 0 )
													{
													try
														{
														// An empty string skips decoding, leaving res null,
														// so nothing is stored locally.
														res = (D) Base64.decodeToObject( str, options, loader );
														if ( res != null && objLocal != null )
															{
															res = merge( objLocal, res );
															}
														}
													catch ( Exception ex )
														{
														ex.printStackTrace();
														}
													}
												Editor edit = getEditor();
												is_sync = true;
												edit.putBoolean( "sync_" + setting, true );
												edit.commit();
												BAssert.log( "VovaBanana sync_" + setting + " saveed" );
												}
										return res;
										}

									@Override
									public void result( ThreadStatus aStatus, D aResult )
										{
										if ( aResult != null )
											{
											// Calls SettingSingle's Save directly, skipping this
											// class's override, so the downloaded value is stored
											// and announced but not uploaded again.
											SettingSingleSync.super.Save( aResult );
											}
										}
								} );
							}
					} );
				}

			}
		}

	/*------------------------------------------------------------------------------------- SettingSingle */
	public static class SettingSingle<D extends Serializable>
		{
		/**
		 * In-memory cache; null means the next Get reads from storage.
		 */
		D value;
		Class cl_extlistparam;
		ClassLoader loader = null;
		boolean is_extlist = false;
		/**
		 * While true, saves update the cache and raise events but write nothing to disk.
		 */
		public boolean IS_NO_SAVING = false;
		int options = Base64.NO_OPTIONS;
		/**
		 * Holds the IS_NO_SAVING value that SaveNoStoring lifted, so the write task can put it
		 * back.
		 */
		boolean is_no_saving_before = false;
		/**
		 * Timestamp of the latest Save; a queued write runs only if no newer Save has changed it.
		 */
		Long last_saving = 0L;
		String name = null;
		public Integer ID()
			{
			return setting;
			}
		public void setGZIP( boolean is_gzip )
			{
			if ( is_gzip )
				{
				options = Base64.GZIP;
				}
			else
				{
				options = Base64.NO_OPTIONS;
				}
			}
		/**
		 * Lifts IS_NO_SAVING for a single save; the write task's result callback restores the
		 * earlier flag.
		 */
		public void SaveNoStoring()
			{
			is_no_saving_before = IS_NO_SAVING;
			IS_NO_SAVING = false;
			Save();
			}

		public void Save()
			{
			Save( Get() );
			}
		public String getSettingName()
			{
			// A name is cached only once the id has a mapping; unmapped ids return their decimal
			// text and are looked up again on each call.
			if ( name == null )
				{
				if ( !map_names.containsKey( setting ) )
					{
					return "" + setting;
					}
				else
					{
					name = map_names.get( setting );
					}
				}
			return name;
			}

		public void Save( D val )
			{
			Save( val, false );
			}

		public void SaveWithoutEvent( D val )
			{
			Save( val, false, false );
			}

		public void OnChangeEvent()
			{
			SettingHelper.Event( setting, getSettingName(), value );
			}

		public void Save( D val, boolean only_set )
			{
			Save( val, only_set, true );
			}

		public void Save( D val, boolean only_set, boolean aWithEvent )
			{
			// A null value is ignored entirely: no cache change, no event, no write.
			if ( val != null )
				{
				value = val;
				if ( aWithEvent )
					{
					OnChangeEvent();
					}
				// only_set true updates the cache and, if requested, raises the event without
				// touching disk.
				last_saving = System.currentTimeMillis();
				if ( !IS_NO_SAVING && !only_set )
					{
					final Long current_saving = last_saving;
					ThreadTransanction.execute( "Save setting " + getSettingName(), new ThreadRunnable<Object>()
						{
							@Override
							public void result( ThreadStatus aStatus, Object aResult )
								{
								IS_NO_SAVING = is_no_saving_before;
								is_no_saving_before = false;
								}

							public Object run()
								{
								// Skips a write when a newer Save happened before this task ran,
								// so an older queued value cannot overwrite a newer one.
								if ( current_saving.equals( last_saving ) )
									{
									try
										{
										// The file is named by the decimal setting id inside the
										// "settings" directory.
										VovaFast.StringToFile( "settings", "" + setting, Base64.encodeObject( val, options ) );
										}
									catch ( Exception ex )
										{
										BAssert.log( "error " + getSettingName() + " " + value );
										ex.printStackTrace();
										}
									}
								return null;
								}
						} );
					}
				}
			}

		public boolean hasCache()
			{
			return value != null;
			}

		public D Get()
			{
			if ( value != null )
				{
				return value;
				}
			// value holds the default while loading, so a nested Get returns it rather than
			// looping back into this load.
			value = def;
			try
				{
				long start = System.currentTimeMillis();
				SharedPreferences sp = SettingHelper.getSP();
				String str_messages = null;
				boolean is_saving = false;
				// An entry still held in SharedPreferences is read and removed there, then saved
				// again below, moving it into the settings file.
				if ( sp.contains( "" + setting ) )
					{
					str_messages = sp.getString( "" + setting, null );
					Editor ed = SettingHelper.getEditor();
					ed.remove( "" + setting );
					ed.commit();
					if ( str_messages != null )
						{
						is_saving = true;
						}
					}
				if ( str_messages == null )
					{
					str_messages = VovaFast.StringFromFile( "settings", "" + setting );
					}
				if ( str_messages == null )
					{
					value = def;
					}
				else
					{
					if ( is_extlist )
						{
						// Passes the element class to ExternalizableArrayList.readExternal, which
						// takes it and resets the static field to null.
						ExternalizableArrayList.static_cl = cl_extlistparam;
						}
					value = (D) Base64.decodeToObject( str_messages, options, loader );
					// A stored object whose class differs from the default's is discarded and the
					// default is used instead.
					if ( def != null && def.getClass() != value.getClass() )
						{
						BAssert.log( def.getClass().getName() );
						value = null;
						}
					else
						{
						if ( is_saving )
							{
							Save( value );
							}
						}
					}
				BAssert.log( "Get " + getSettingName() + " (" + ( System.currentTimeMillis() - start ) * 0.001 + "sec) " );
				}
			catch ( Exception ex )
				{
				// Unreadable stored data is deleted from both stores, and the default is returned.
				Clear();
				ex.printStackTrace();
				}
			if ( value == null )
				{
				value = def;
				}
			return value;
			}
		/**
		 * Only drops the cached value; stored data stays and is read again by the next Get.
		 */
		public void ClearCache()
			{
			value = null;
			}
		public void Clear()
			{
			value = null;
			VovaFast.RemoveFile( "settings", "" + setting );
			Editor ed = SettingHelper.getEditor();
			ed.remove( "" + setting );
			ed.commit();
			}
		public boolean IsEmpty()
			{
			// Get falls back to the default, so this is true only when nothing is stored and the
			// default is null.
			return Get() == null;
			}
		Integer setting;
		D def;
		public SettingSingle( Integer setting )
			{
			this.setting = setting;
			this.def = null;
			}
		public SettingSingle( Integer setting, D def )
			{
			this.setting = setting;
			this.def = def;
			}
		public SettingSingle( Integer setting, Class cl )
			{
			this.setting = setting;
			try
				{
				// The default is a fresh instance of cl, and cl's class loader is used later when
				// decoding; failures leave def null.
				this.def = (D) cl.newInstance();
				loader = cl.getClassLoader();
				}
			catch ( Exception e )
				{
				e.printStackTrace();
				}
			}
		}

	/*------------------------------------------------------------------------------------- ProcessHelper */
	public static class ProcessHelper
		{
		/**
		 * list_process holds registered start/end pairs without values; active_process holds
		 * started instances, each keyed by the event value.
		 */
		static ArrayList<DataProcess> list_process = new ArrayList<DataProcess>();
		static ArrayList<DataProcess> active_process = new ArrayList<DataProcess>();
		public static void Clear()
			{
			list_process = new ArrayList<DataProcess>();
			active_process = new ArrayList<DataProcess>();
			}

		public static DataProcess Register( Integer start_event, Integer end_event )
			{
			DataProcess d = new DataProcess( start_event, end_event, null );
			list_process.add( d );
			return d;
			}
		public static boolean IsActive( DataProcess data )
			{
			for ( DataProcess d2 : active_process )
				{
				if ( d2.equals( data ) )
					{
					return true;
					}
				}
			return false;
			}
		static void Event( Integer event, Object value )
			{
			for ( DataProcess d : list_process )
				{
				// A start event adds one active instance per distinct value; equal duplicates are
				// not added twice.
				if ( event.equals( d.start_event ) )
					{
					DataProcess d3 = new DataProcess( event, d.end_event, value );
					boolean find = false;
					for ( DataProcess d2 : active_process )
						{
						if ( d2.equals( d3 ) )
							{
							find = true;
							break;
							}
						}
					if ( !find )
						{
						active_process.add( d3 );
						}
					}
				if ( event.equals( d.end_event ) )
					{
					// An end event removes every active instance whose start, end and value match,
					// stepping i back after each removal as in Valid.
					int n = active_process.size();
					for ( int i = 0; i < n; i++ )
						{
						DataProcess d2 = active_process.get( i );
						DataProcess d3 = new DataProcess( d.start_event, event, value );
						if ( d2.equals( d3 ) )
							{
							active_process.remove( i );
							i--;
							n--;
							}
						}
					}
				}
			}
		}

	/*------------------------------------------------------------------------------------- DataProcess */
	public static class DataProcess
		{
		public Integer start_event, end_event;
		public Object value;

		public DataProcess()
			{
			}

		public DataProcess( Integer start_event, Integer end_event, Object value )
			{
			this.start_event = start_event;
			this.end_event = end_event;
			this.value = value;
			}

		@Override
		public boolean equals( Object o )
			{
			// Two instances are equal when both events match and both values are null or the
			// values are equal; start_event must be non-null or this throws.
			if ( o instanceof DataProcess )
				{
				DataProcess data = (DataProcess) o;
				if ( start_event.equals( data.start_event ) && end_event.equals( data.end_event ) )
					{
					if ( value == null && data.value == null || data.value != null && data.value.equals( value ) )
						{
						return true;
						}
					}
				}
			return false;
			}
		}

	/**
	 * Writes the element count followed by each element's own writeExternal data; elements must
	 * implement Externalizable, and reading rebuilds them from cl or, when cl is null, from
	 * static_cl.
	 */
	public static class ExternalizableArrayList<D> extends ArrayList<D> implements Externalizable
		{
		/**
		 * Shared hand-off slot set by SettingSingle.Get just before decoding and consumed by the
		 * next list that reads.
		 */
		static Class static_cl;
		Class cl;
		public ExternalizableArrayList()
			{
			}
		public ExternalizableArrayList( Class cl )
			{
			this.cl = cl;
			}
		@Override
		public synchronized void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException
			{
			try
				{
				int n = input.readInt();
				if ( cl == null )
					{
					cl = static_cl;
					static_cl = null;
					}
				for ( int i = 0; i < n; i++ )
					{
					D obj = (D) cl.newInstance();
					( (Externalizable) obj ).readExternal( input );
					add( obj );
					}
				}
			catch ( Exception e )
				{
				// Errors are printed and swallowed, so a partly read list keeps the elements added
				// before the failure.
				e.printStackTrace();
				}
			}
		@Override
		public synchronized void writeExternal( ObjectOutput output ) throws IOException
			{
			try
				{
				output.writeInt( size() );
				for ( D d : this )
					{
					( (Externalizable) d ).writeExternal( output );
					}

				}
			catch ( Exception e )
				{
				e.printStackTrace();
				}
			}
		}

	/*------------------------------------------------------------------------------------- static part */
	static SharedPreferences getSP()
		{
		// All settings share one private SharedPreferences file named by SETTINGS.
		return ReaderApplication.Self().getSharedPreferences( SETTINGS, Context.MODE_PRIVATE );
		}

	static Editor getEditor()
		{
		return getSP().edit();
		}

	final static String SETTINGS = "SETTINGS";
	/**
	 * Maps setting ids to readable names for logs and events; filled by AddNames and AddName.
	 */
	static HashMap<Integer, String> map_names = new HashMap<Integer, String>();
	static HashMap<Integer, ArrayList<IBinder>> map_directeds = new HashMap<Integer, ArrayList<IBinder>>();
	static ArrayList<IBinder> list_binders = new ArrayList<IBinder>();
	static WeakHandler handler;
	/**
	 * Set while a dispatch is running so that events raised from inside a handler are reposted
	 * instead of run nested.
	 */
	static Boolean loop = false;
	public static void Event( final Integer event )
		{
		Event( event, null, null );
		}

	public static void Event( final Integer event, final Object param )
		{
		Event( event, null, param );
		}

	public static void Event( final Integer event, final String comment, final Object param )
		{
		if ( handler == null )
			{
			handler = new WeakHandler( Looper.getMainLooper() );
			}
		// During a dispatch, a new event is posted to the main looper and runs after the current
		// handlers return.
		if ( loop )
			{
			handler.post( new Runnable()
				{

					public void run()
						{
						Event( event, comment, param );
						}
				} );
			}
		else
			{
			// Second check under the lock: if another thread started dispatching meanwhile, this
			// event is retried after 100 ms.
			synchronized ( loop )
				{
				if ( loop )
					{
					handler.postDelayed( new Runnable()
						{

							public void run()
								{
								Event( event, comment, param );
								}
						}, 100 );
					return;
					}
				loop = true;
				}
			// Directed binders take the event exclusively; when any are registered for this id,
			// general binders do not receive it.
			if ( map_directeds.containsKey( event ) )
				{
				synchronized ( map_directeds )
					{
					ArrayList<IBinder> list = map_directeds.get( event );
					for ( IBinder b : list )
						{
						try
							{
							b.handle( event, param );
							}
						catch ( Exception ex )
							{
							ex.printStackTrace();
							}
						}
					}
				}
			else
				{
				// Handlers may bind or unbind while running, so a copy is iterated, and each
				// binder is checked again so ones removed mid-dispatch are skipped.
				int n = list_binders.size();
				ArrayList<IBinder> cashe_list_binders = new ArrayList<IBinder>();
				synchronized ( list_binders )
					{
					for ( int i = 0; i < n; i++ )
						{
						cashe_list_binders.add( list_binders.get( i ) );
						}
					}
				for ( IBinder b : cashe_list_binders )
					{
					try
						{
						if ( list_binders.contains( b ) )
							{
							b.handle( event, param );
							}
						}
					catch ( Exception ex )
						{
						ex.printStackTrace();
						}
					}
				}
			// Not reset if a dispatch ends by throwing, since handler exceptions are caught but
			// the rest is not.
			loop = false;
			}
		}

	/**
	 * Maps the value of each static Integer field of cl to that field's name; if two fields share
	 * a value, the one iterated later wins, and unreadable fields are skipped.
	 */
	public static void AddNames( final Class cl )
		{
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		Field[] fields = cl.getDeclaredFields();
		ArrayList<String> list = new ArrayList<String>();
		for ( Field field : fields )
			{
			if ( Modifier.isStatic( field.getModifiers() ) )
				{
				if ( field.getType() == Integer.class )
					{
					try
						{
						map.put( (Integer) field.get( null ), field.getName() );
						}
					catch ( Exception ex )
						{
						}
					}
				}
			}
		map_names.putAll( map );
		}
	public static void AddName( Integer id, String name )
		{
		map_names.put( id, name );
		}

	public static void BindDirected( IBinder binder, Integer event )
		{
		ArrayList<IBinder> list = map_directeds.get( event );
		if ( list == null )
			{
			list = new ArrayList<IBinder>();
			map_directeds.put( event, list );
			}
		list.add( binder );
		}

	/**
	 * The list is created only to keep the code uniform; an empty list is then removed, so no
	 * empty entry is left in the map.
	 */
	public static void UnbindDirected( IBinder binder, Integer event )
		{
		ArrayList<IBinder> list = map_directeds.get( event );
		if ( list == null )
			{
			list = new ArrayList<IBinder>();
			map_directeds.put( event, list );
			}
		list.remove( binder );
		if ( list.isEmpty() )
			{
			map_directeds.remove( event );
			}
		}

	public static void Bind( IBinder binder )
		{
		if ( !list_binders.contains( binder ) )
			{
			// New binders go to the front, so the most recently bound one receives general events
			// first.
			list_binders.add( 0, binder );
			}
		}

	public static void Unbind( IBinder binder )
		{
		if ( list_binders.contains( binder ) )
			{
			list_binders.remove( binder );
			}
		}

	/*------------------------------------------------------------------------------------- BindedFragmentActivity */
	public static abstract class BindedFragmentActivity extends FragmentActivity implements IBinder
		{

		@Override
		protected void onSaveInstanceState( Bundle outState )
			{
			// Puts a fixed entry into the bundle before the superclass saves its state, so the
			// saved state is never empty.
			outState.putString( "WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE" );
			super.onSaveInstanceState( outState );
			}

		@Override
		protected void onCreate( Bundle savedInstanceState )
			{
			// Bound before the superclass onCreate so events raised during creation already reach
			// this activity.
			Bind( this );
			super.onCreate( savedInstanceState );
			}

		@Override
		protected void onDestroy()
			{
			Unbind( this );
			super.onDestroy();
			}
		}

	/*------------------------------------------------------------------------------------- BindedActivity */
	public static abstract class BindedActivity extends Activity implements IBinder
		{

		@Override
		protected void onCreate( Bundle savedInstanceState )
			{
			Bind( this );
			super.onCreate( savedInstanceState );
			}

		@Override
		protected void onDestroy()
			{
			Unbind( this );
			super.onDestroy();
			}
		}

	public static abstract class BindedRelativeLayout extends RelativeLayout implements IBinder
		{

		public BindedRelativeLayout( Context context, AttributeSet attrs )
			{
			super( context, attrs );
			}

		public BindedRelativeLayout( Context context )
			{
			super( context );
			}

		@Override
		protected void onAttachedToWindow()
			{
			// Receives events only while attached to a window.
			Bind( this );
			super.onAttachedToWindow();
			}

		@Override
		protected void onDetachedFromWindow()
			{
			Unbind( this );
			super.onDetachedFromWindow();
			}
		}
	}
