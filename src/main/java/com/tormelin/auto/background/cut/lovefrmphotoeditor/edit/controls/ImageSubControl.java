/*
 * Base for editor controls that are injected into a parent container, by default the toggle
 * container with the button item layout, plus a fragment helper and a button binder.
 * AppControlFragment builds an empty transparent vertical layout and passes it, with the host
 * activity cast to T, to onControlViewCreated. ControlFragment forwards that call to an optional
 * loader and keeps the activity so an optional destroyer receives it in onDestroy. bindButton
 * labels an item and routes its clicks through a press animation onto the UI thread.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.controls;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.ImageMainProto;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIAnimated;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities.AIViewInjector;

public abstract class ImageSubControl<T extends ImageMainProto>
	extends AIViewInjector<T>
{
	public ImageSubControl(){
		this(R.id.imageToggleContainer);
	}
	
	public ImageSubControl(int parentId){
		super(parentId,R.layout.item_button);
	}
	
	public ImageSubControl(int parentId,int layoutId){
		super(parentId,layoutId);
	}
	
	public static abstract class AppControlFragment<T> extends Fragment
	{
		protected abstract void onControlViewCreated(View controlView,T parent,@Nullable Bundle savedInstanceState);

		@Override
		public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
			LinearLayout layout=new LinearLayout(getActivity().getApplicationContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setBackgroundColor(Color.TRANSPARENT);
			// Elevation and translation Z exist only from Lollipop on, so older devices skip this
			// step.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				layout.setElevation(0f);
				layout.setTranslationZ(-10f);
			}
			return layout;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onViewCreated(View view,@Nullable Bundle savedInstance){

			super.onViewCreated(view,savedInstance);
			Activity activity;
			try{ activity=getActivity(); }
			catch(ClassCastException e){
				throw new RuntimeException(getClass().getName()+" generic <T extends AppCompatActivity>"
					+" must be compatible with super Activity instance");
			}
			// The cast is unchecked because T is erased; an activity of the wrong type surfaces
			// only where the callback uses it as T.
			onControlViewCreated(view,(T)activity,savedInstance);
		}
		
	}
	
	public interface AppControlFragmentDestroyer<V>
	{void onFragmentDestroyed(Fragment fragment,V parent);}
	
	
	public interface AppControlFragmentLoader<V>
	{void onLoad(View controlView,V parent,@Nullable Bundle savedInstanceState);}
	
	protected static <T> ControlFragment<T> newControlFragment(
		AppControlFragmentLoader<T> loader,AppControlFragmentDestroyer<T> destroyer){
		// Either callback may be null; ControlFragment checks each before calling it.
		return new ControlFragment<T>().setLoader(loader).setDestroyer(destroyer);
	}
	
	public static final class ControlFragment<T> extends AppControlFragment<T>
	{
		private AppControlFragmentLoader<T>loader;
		private AppControlFragmentDestroyer<T>destroyer;
		/**
		 * Stored when the view is created so onDestroy can pass it on; it stays null if the
		 * fragment is destroyed before its view was created.
		 */
		private T controlObject;


		public ControlFragment<T> setDestroyer(AppControlFragmentDestroyer<T> destroyer){
			this.destroyer=destroyer; return this;
		}
		
		public ControlFragment<T> setLoader(AppControlFragmentLoader<T> loader){
			this.loader=loader; return this;
		}
		
		@Override
		protected void onControlViewCreated(View controlView,T controlObject,@Nullable Bundle savedInstanceState){
		 	this.controlObject=controlObject;
		 	if(loader!=null){
		 		this.loader.onLoad(controlView,controlObject,savedInstanceState);
			}
		}

		@Override public void onDestroy(){
			if(destroyer!=null){
				// The destroyer runs before the fragment's own teardown in super.onDestroy.
				destroyer.onFragmentDestroyed(this,controlObject);
			}
			
			super.onDestroy();
		}}
	
	protected static void bindButton(View itemView,int labelR,int drawableR,Activity activity,View.OnClickListener clicker){
		final TextView label=itemView.findViewById(R.id.aiTextView);
		label.setText(labelR);
		final ImageButton controlButton=itemView.findViewById(R.id.aipImageButton);
		controlButton.setImageResource(drawableR);
		// The inner button is made non-clickable so touches fall through to the item view, whose
		// listener drives the animation.
		controlButton.setClickable(false);
		itemView.setOnClickListener(v->{
			AIAnimated.pressButton(activity,controlButton,()->{
				// The click handler runs only after the press animation finishes, and is posted to
				// the UI thread while holding the activity's lock.
				synchronized(activity){
					activity.runOnUiThread(()->clicker.onClick(v));
				}
			});
			
		});
	}
	
}
