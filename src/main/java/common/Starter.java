/*
 * Navigation helpers: each method either starts one screen's activity or shows a dialog fragment
 * from the given context. Screens that need data, the course and the lesson, get it through the
 * static Course and Lesson fields, which are set just before the intent is sent; the intents carry
 * no extras. Both dialogs are shown through the support fragment manager under fixed tags.
 */
package common;

import activity.ActivityAbout;
import activity.ActivityCourse;
import activity.ActivityHello;
import activity.ActivityHistory;
import activity.ActivityLesson;
import activity.ActivityMain;
import activity.ActivityMetod;
import activity.ActivityPravo;
import activity.ActivityRussian;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import model.DataCourseItem;
import model.DataLesson;

import ui.UIDialogTest;
import ui.UiDialogHelp;

public class Starter {

	/**
	 * Shared with the started screens; each Lesson or Course call overwrites the earlier value, so
	 * only the latest selection is kept.
	 */
	public static DataLesson Lesson;
	public static DataCourseItem Course;
	
	public static void Main(Context context) {
		
		Intent i = new Intent(context, ActivityMain.class);
		context.startActivity(i);
		
	}
	
	public static void Hello(Context context) {
		
		Intent i = new Intent(context, ActivityHello.class);
		context.startActivity(i);
		
	}
	
	public static void Course(Context context, DataCourseItem data) {
		
		Course = data;
		
		Intent i = new Intent(context, ActivityCourse.class);
		context.startActivity(i);
		
	}
	
	public static void History(Context context) {
		
		Intent i = new Intent(context, ActivityHistory.class);
		context.startActivity(i);
		
	}
	
	public static void Russian(Context context) {
		
		Intent i = new Intent(context, ActivityRussian.class);
		context.startActivity(i);
		
	}
	
	public static void Pravo(Context context) {
		
		Intent i = new Intent(context, ActivityPravo.class);
		context.startActivity(i);
		
	}
	
	public static void Metod(Context context) {
		
		Intent i = new Intent(context, ActivityMetod.class);
		context.startActivity(i);
		
	}
	
	public static void About(Context context) {
		
		Intent i = new Intent(context, ActivityAbout.class);
		context.startActivity(i);
		
	}
	
	public static void Lesson(Context context, DataLesson data) {
		
		Lesson = data;
		
		Intent i = new Intent(context, ActivityLesson.class);
		context.startActivity(i);
		
	}
	
	public static void Help(Context context, final Integer help) {
		
		UiDialogHelp ui = new UiDialogHelp(help);
		
		// The cast requires context to be a FragmentActivity; any other Context throws
		// ClassCastException here.
		FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
		ui.show(fm, "fragment_dialog_help");
		
	}
	
	
	/**
	 * Same pattern as Help: builds the result dialog from the score and final flag and shows it
	 * under its own tag, with the same FragmentActivity requirement.
	 */
	public static void EndOfTest(Context context, final Integer score, final boolean is_final) {
		
		UIDialogTest ui = UIDialogTest.create(score, is_final);
		
		FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
		ui.show(fm, "fragment_dialog_test");
		
	}
	
}
