/*
 * Builds the app's menu panel and connects each control to static state shared through Settings,
 * MainActivity and PageFragment. Most navigation entries commit one transaction that removes the
 * fragment held in MainActivity.menuFragment and clears MainActivity.menuOpend, then commit a
 * second transaction that puts a list fragment into R.id.fragment_place on the back stack. The
 * reading controls write to Settings, and most of them then redraw the open page through
 * PageFragment.showPage. Font size and background colour changes are ignored unless the name last
 * passed to MainActivity.setCurrentPage contains "PageFragment".
 */
package net.lornevia.umma;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuFragment extends Fragment{
	
	
	TextView lornevia;
	TextView restoredefault;
	/**
	 * Kept as fields, not locals, because the click listeners read them after onCreateView
	 * returns: each font click resets all three radios, and the size buttons and restore-default
	 * rewrite fontsizecontrol.
	 */
	ImageView font1,font2,font3;
	TextView gray,white,brown;
	ImageView nightreading,lastPage;
	TextView fontsizecontrol;
	WebView webviewinfo;
	TextView ummabook;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	
	
		
		            View curView = inflater.inflate(R.layout.fragment_menu, container, false);
		            
		           
		            
		            RelativeLayout outermenuarea = (RelativeLayout) curView.findViewById(R.id.outermenuarea);
		            
		            // A click outside the menu panel closes the menu. This relies on
		            // MainActivity.menuFragment referring to this fragment instance, and menuOpend
		            // must be cleared with it so MainActivity sees the menu as closed.
		            outermenuarea.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FragmentManager fm = getFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							transaction.remove(MainActivity.menuFragment).commit();
							MainActivity.menuOpend=false;
						}
					});
		            
		            
		            LinearLayout menu_area = (LinearLayout) curView.findViewById(R.id.menu_area);
		            
		            // consume clicks inside the menu so they don't close it
		            menu_area.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
		            
		            
		           LinearLayout books =  (LinearLayout) curView.findViewById(R.id.bookmenu);
		           
		           books.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						FragmentManager fm = getFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						
						
						
						// Removing the menu is committed on its own before the list fragment is
						// shown, so only the second transaction goes on the back stack; pressing
						// back then brings back the earlier content, not the menu.
						transaction.remove(MainActivity.menuFragment);
						MainActivity.menuOpend=false;
						transaction.commit();
						
						
						transaction =  fm.beginTransaction();
						Fragment frag = new ListBooksFragment();
						
						transaction.replace(R.id.fragment_place,
								frag).addToBackStack("ListBooksFragment");
						transaction.commit();
						
						
					}
				});
		           
		           LinearLayout bookmarks =  (LinearLayout) curView.findViewById(R.id.bookmarksmenu);
		           
		           bookmarks.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FragmentManager fm = getFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						
						
						
						transaction.remove(MainActivity.menuFragment);
						MainActivity.menuOpend=false;
						transaction.commit();
						
						
						transaction =  fm.beginTransaction();
						Fragment frag = new ListBookMarksFragment();
						
						transaction.replace(R.id.fragment_place,
						          frag).addToBackStack("ListBookMarksFragment").commit();
						
						
					}
				});
		           
		           
		           LinearLayout searchmenu =  (LinearLayout) curView.findViewById(R.id.searchmenu);
			           
			           searchmenu.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Switches search to the all-books scope before opening the hits list.
							// The name recorded next comes from getClass() inside this anonymous
							// listener, so it is the listener's class name, which does not contain
							// "PageFragment".
							Settings.allSearchScope = true;
							MainActivity.setCurrentPage(getClass().getName());
							FragmentManager fm = getFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							
							
							
							transaction.remove(MainActivity.menuFragment);
							MainActivity.menuOpend=false;
							transaction.commit();
							
							
							transaction =  fm.beginTransaction();
							Fragment frag = new ListSearchHitsFragment();
							
							transaction.replace(R.id.fragment_place,
							          frag).addToBackStack("ListSearchHitsFragment").commit();
							
							
						}
					});
		           
		           LinearLayout notes = (LinearLayout) curView.findViewById(R.id.notesmenu);
		           
		           notes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FragmentManager fm = getFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						
						
						
						transaction.remove(MainActivity.menuFragment);
						MainActivity.menuOpend=false;
						transaction.commit();
						
						
						transaction =  fm.beginTransaction();
						Fragment frag = new ListNotesFragment();
						
						transaction.replace(R.id.fragment_place,
						          frag).addToBackStack("ListNotesFragment").commit();
					}
				});
		           
		           LinearLayout aboutmenu = (LinearLayout) curView.findViewById(R.id.aboutmenu);
		           
		           aboutmenu.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FragmentManager fm = getFragmentManager();
						 FragmentTransaction transaction = fm.beginTransaction();
						  // The menu is removed without a back-stack entry, and InfoActivity is
						  // started as a separate activity rather than as a fragment in
						  // R.id.fragment_place.
						  transaction.remove(MainActivity.menuFragment).commit();
						  
						  MainActivity.menuOpend=false;
						  
						 Intent goinfo = new Intent(getActivity(),InfoActivity.class);
						 
						 startActivity(goinfo);
					}
				});
		           
		           
		           fontsizecontrol = (TextView) curView.findViewById(R.id.fontsizecontrol);
		           
		           // The label shows the stored size as text; the empty-string concatenation turns
		           // the number into a String.
		           fontsizecontrol.setText(""+Settings.getFontSize());
		           
		           ImageView plus = (ImageView) curView.findViewById(R.id.plus);
		           
		           plus.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Size changes only apply while a page is being read, because the guard
						// compares against the stored page name.
						if(!(MainActivity.getCurrentPage().contains("PageFragment")))
							return;
						// The upper limit is 18: at 17 a click stores 18, updates the label and
						// redraws the page, while at 18 nothing changes. The minus button mirrors
						// this with a lower limit of 12.
						if(!(Settings.getFontSize() == 18)){
							Settings.setFontSize(Settings.getFontSize()+1);
							fontsizecontrol.setText(""+Settings.getFontSize());
							PageFragment.showPage(getActivity());
						}
					}
				});
		           
		           ImageView minus = (ImageView) curView.findViewById(R.id.minus);
		           
		           minus.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!(MainActivity.getCurrentPage().contains("PageFragment")))
							return;
						if(!(Settings.getFontSize() == 12)){
							Settings.setFontSize(Settings.getFontSize()-1);
							fontsizecontrol.setText(""+Settings.getFontSize());
							PageFragment.showPage(getActivity());
						}
					}
				});
		           
		           
		           white = (TextView) curView.findViewById(R.id.white);
		           
		           white.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each colour button stores three forms of the same colour: a hex string,
						// an rgb() string and a frame drawable id. The page is redrawn only when
						// PageFragment.tocId is set.
						if(!(MainActivity.getCurrentPage().contains("PageFragment")))
							return;
						String color = "#ffffff";
						
						Settings.setBackgroundColor(color);
						Settings.setRgbbackgroundColor("rgb(255,255,255)");
						
						Settings.setBackgroundColorInt(R.drawable.frame_white);
						
						if(PageFragment.tocId != null)
						PageFragment.showPage(getActivity());
					}
				});
		           
		           
		           try {
		        	   gray = (TextView) curView.findViewById(R.id.gray);
				} catch (Exception e) {
					e.printStackTrace();
				}
		           
		          
		           
		           gray.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!(MainActivity.getCurrentPage().contains("PageFragment")))
							return;

						String color= "#c6c3c0";
						
						Settings.setBackgroundColor(color);
						
						Settings.setRgbbackgroundColor("rgb(198, 195, 192)");
						
						Settings.setBackgroundColorInt(R.drawable.frame_gray);
						
						if(PageFragment.tocId != null)
						PageFragment.showPage(getActivity());
					}
				});
		           
		           
		           brown = (TextView) curView.findViewById(R.id.brown);
		           
		           brown.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!(MainActivity.getCurrentPage().contains("PageFragment")))
							return;
						String color= "#eae4c1";
						
						Settings.setBackgroundColor(color);
						
						Settings.setRgbbackgroundColor("rgb(234, 228, 193)");
						
						Settings.setBackgroundColorInt(R.drawable.frame_page);
						
						if(PageFragment.tocId != null)
						PageFragment.showPage(getActivity());
					}
				});
		           
		         lastPage = (ImageView) curView.findViewById(R.id.lastpage);
		           
		           // The icon shows the saved flag when the menu opens; the click handler below
		           // flips the flag and then reads it back to choose the icon, so the icon always
		           // matches Settings.
		           if(Settings.isLastPage()){
		        	   lastPage.setImageResource(R.drawable.selectedsetteng);
		           }else{
		        	   lastPage.setImageResource(R.drawable.noneselectedsettings);  
		           }
	           
	           lastPage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Settings.setLastPage(!Settings.isLastPage());
					if(Settings.isLastPage()){
		        	   lastPage.setImageResource(R.drawable.selectedsetteng);
		           }else{
		        	   lastPage.setImageResource(R.drawable.noneselectedsettings);  
		           }
				}
			});
	           
	           nightreading = (ImageView) curView.findViewById(R.id.nightreading);
	           
	           if(Settings.isNightlyReading()){
	        	   nightreading.setImageResource(R.drawable.selectedsetteng);
	           }else{
	        	   nightreading.setImageResource(R.drawable.noneselectedsettings);  
	           }
           
           nightreading.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the size and colour controls, this toggle has no page-name guard, so it
				// can be changed from any screen; the page is redrawn only when PageFragment.tocId
				// is set.
				Settings.setNightlyReading(!Settings.isNightlyReading());
				if(Settings.isNightlyReading()){
	        	   nightreading.setImageResource(R.drawable.selectedsetteng);
	           }else{
	        	   nightreading.setImageResource(R.drawable.noneselectedsettings);  
	           }
				
				if(PageFragment.tocId != null)
				PageFragment.showPage(getActivity());
			}
		});
           font1 = (ImageView) curView.findViewById(R.id.font1);
           
           // font2 and font3 are assigned further down, but no click can arrive before
           // onCreateView returns, so by then all three fields are set. Each font click sets all
           // three radio icons, so exactly one is marked, then stores the family name and its font
           // file.
           font1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				font1.setImageResource(R.drawable.radio_selected);
				font2.setImageResource(R.drawable.radio);
				font3.setImageResource(R.drawable.radio);
				Settings.setFontFamily("amiri");
				Settings.setFontFile("amiri-regular.ttf");
				if(PageFragment.tocId != null)
				PageFragment.showPage(getActivity());
			}
		});
           font2 = (ImageView) curView.findViewById(R.id.font2);
           
           font2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				font1.setImageResource(R.drawable.radio);
				font2.setImageResource(R.drawable.radio_selected);
				font3.setImageResource(R.drawable.radio);
				Settings.setFontFamily("bbc-nassim");
				Settings.setFontFile("bbc-nassim-regular.otf");
				
				if(PageFragment.tocId != null)
				PageFragment.showPage(getActivity());
			}
		});
           
           font3 = (ImageView) curView.findViewById(R.id.font3);
           
           font3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				font1.setImageResource(R.drawable.radio);
				font2.setImageResource(R.drawable.radio);
				font3.setImageResource(R.drawable.radio_selected);
				Settings.setFontFamily("Hacen");
				Settings.setFontFile("Hacen Liner Print-out_0.ttf");
				
				if(PageFragment.tocId != null)
					PageFragment.showPage(getActivity());
			}
		});
           
           // Marks the radio that matches the saved family. If the saved family matches none of
           // the three names, every radio keeps the icon set in the layout.
           if(Settings.getFontFamily().equals("amiri"))
        	   font1.setImageResource(R.drawable.radio_selected);
				
           else if(Settings.getFontFamily().equals("bbc-nassim"))
        	   font2.setImageResource(R.drawable.radio_selected);
           else if(Settings.getFontFamily().equals("Hacen"))
        	   font3.setImageResource(R.drawable.radio_selected);
           
           restoredefault = (TextView) curView.findViewById(R.id.restordefault);
           
           restoredefault.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// After the reset, the size label is read back from Settings. The radio icons are
				// set directly, with the third one marked, instead of being derived from the
				// stored family.
				Settings.restoreDefault();
				fontsizecontrol.setText(""+ Settings.getFontSize());
				font1.setImageResource(R.drawable.radio);
				font2.setImageResource(R.drawable.radio);
				font3.setImageResource(R.drawable.radio_selected);
				if(PageFragment.tocId != null)
					PageFragment.showPage(getActivity());
					
				
			}
		});
           
           
           LinearLayout bookmanagementmenu = (LinearLayout) curView.findViewById(R.id.bookmanagementmenu);
           
           bookmanagementmenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				
				
				
				transaction.remove(MainActivity.menuFragment);
				MainActivity.menuOpend=false;
				transaction.commit();
				
				
				transaction =  fm.beginTransaction();
				Fragment frag = new ListNewBooksFragment();
				
				// Like the other list entries, this swaps in the fragment under its own back-stack
				// name once the menu removal has already been committed.
				transaction.replace(R.id.fragment_place,
						frag).addToBackStack("ListNewBooksFragment");
				transaction.commit();
				
			}
		});
		            
		            
		            
		            return curView;
		            
		            
		            
		        }
		 
		


}
