/*
 * Maps this app's data-binding layout resource ids to binding objects, and maps root-view tag
 * strings and binding-variable ids back to names. getDataBinder looks up a layout id in
 * INTERNAL_LAYOUT_ID_LOOKUP to get a dense internal number from 1 to 59, checks the root view's
 * tag, and passes the call to bindFirstLayouts (1–50) or bindSecondLayouts (51–59). Each of those
 * checks the tag against the one string expected for that layout before it constructs the matching
 * binding class. getLayoutId and convertBrIdToString read from two nested holder classes whose
 * tables are filled the first time each holder is touched. collectDependencies lists three other
 * mappers, from other modules and libraries, which together with this one cover the remaining
 * layouts.
 */
package com.belvetro.main.tv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.databinding.AboutPageBindingImpl;
import com.belvetro.main.tv.databinding.AnchorInputBinding;
import com.belvetro.main.tv.databinding.AnchorMirrorBinding;
import com.belvetro.main.tv.databinding.FrameContentBinding;
import com.belvetro.main.tv.databinding.HomeFragmentPolicyDialogBinding;
import com.belvetro.main.tv.databinding.HomeFragmentPolicyDialogPortraitBinding;
import com.belvetro.main.tv.databinding.InputDialogBinding;
import com.belvetro.main.tv.databinding.LayoutMirrorPlayBottomBinding;
import com.belvetro.main.tv.databinding.LayoutNoPermissionDialogBinding;
import com.belvetro.main.tv.databinding.LeftAnchorViewBinding;
import com.belvetro.main.tv.databinding.LetsviewTvDialogUpdateBinding;
import com.belvetro.main.tv.databinding.LowHighSquareBinding;
import com.belvetro.main.tv.databinding.MainPageBindingImpl;
import com.belvetro.main.tv.databinding.MirrorCodeBinding;
import com.belvetro.main.tv.databinding.MirrorControlBindingImpl;
import com.belvetro.main.tv.databinding.MirrorMainBinding;
import com.belvetro.main.tv.databinding.MirrorQrBinding;
import com.belvetro.main.tv.databinding.NetworkTestBinding;
import com.belvetro.main.tv.databinding.NormalSettingBindingImpl;
import com.belvetro.main.tv.databinding.PlainLayoutBinding;
import com.belvetro.main.tv.databinding.PlainRootBinding;
import com.belvetro.main.tv.databinding.PlayerControlViewBinding;
import com.belvetro.main.tv.databinding.PlayerMainBindingImpl;
import com.belvetro.main.tv.databinding.PlayerPreparingBindingImpl;
import com.belvetro.main.tv.databinding.QrCodeBindingImpl;
import com.belvetro.main.tv.databinding.QrCodeDialogBindingImpl;
import com.belvetro.main.tv.databinding.QrCodeTipBinding;
import com.belvetro.main.tv.databinding.QrCodeTipViewBinding;
import com.belvetro.main.tv.databinding.QrWifiBinding;
import com.belvetro.main.tv.databinding.QualityBinding;
import com.belvetro.main.tv.databinding.ResolutionPickerBindingImpl;
import com.belvetro.main.tv.databinding.SearchMirrorBinding;
import com.belvetro.main.tv.databinding.SettingsBinding;
import com.belvetro.main.tv.databinding.SimpleRelativeBinding;
import com.belvetro.main.tv.databinding.SimpleRelativeViewBinding;
import com.belvetro.main.tv.databinding.TitleBarBindingImpl;
import com.belvetro.main.tv.databinding.ToolbarWebViewBinding;
import com.belvetro.main.tv.databinding.TvHomeBinding;
import com.belvetro.main.tv.databinding.TvHomeIconsBinding;
import com.belvetro.main.tv.databinding.TvMainActivityDlnaVideoPlayerBinding;
import com.belvetro.main.tv.databinding.TvMainActivityImageDisplayBinding;
import com.belvetro.main.tv.databinding.TvMainActivityMainBinding;
import com.belvetro.main.tv.databinding.TvMainActivityMirrorPlayBinding;
import com.belvetro.main.tv.databinding.TvMainActivityMirrorPlayNewBinding;
import com.belvetro.main.tv.databinding.TvMainContactUsDialogPortraitBinding;
import com.belvetro.main.tv.databinding.TvMainContactUsEmailDialogBinding;
import com.belvetro.main.tv.databinding.TvMainContactUsEmailDialogPortraitBinding;
import com.belvetro.main.tv.databinding.TvMainFragmentAboutPortraitBinding;
import com.belvetro.main.tv.databinding.TvMainFragmentPcMirrorTipBinding;
import com.belvetro.main.tv.databinding.TvMainFragmentPcMirrorTipPortraitBinding;
import com.belvetro.main.tv.databinding.TvMainFragmentPhoneTipBinding;
import com.belvetro.main.tv.databinding.TvMainFragmentSearchTipBinding;
import com.belvetro.main.tv.databinding.TvMainRotationDialogNewBinding;
import com.belvetro.main.tv.databinding.TvMainRotationDialogPortraitBinding;
import com.belvetro.main.tv.databinding.TvMainScanCodeDialogBinding;
import com.belvetro.main.tv.databinding.TvMainSettingFunctionFragmentBinding;
import com.belvetro.main.tv.databinding.UpdateLogBinding;
import com.belvetro.main.tv.databinding.VipModeSelectorBindingImpl;
import com.belvetro.main.tv.databinding.WebViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so any number of instances behave the same. All lookup tables are
 * static and are written only in static initializers, then only read afterwards.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key. The
   * value 0 therefore has to mean "not a layout of this module" in getDataBinder. Each constant
   * must stay unique and inside 1–59, or the dispatch by (id - 1) / 50 sends it to the wrong
   * binder method.
   */
  private static final int LAYOUT_ACTIVITYTEST = 1;

  private static final int LAYOUT_HOMEFRAGMENTPOLICYDIALOG = 2;

  private static final int LAYOUT_HOMEFRAGMENTPOLICYDIALOGPORTRAIT = 3;

  private static final int LAYOUT_LAYOUTMIRRORPLAYBOTTOM = 4;

  private static final int LAYOUT_LAYOUTMIRRORPLAYBOTTOMNEW = 5;

  private static final int LAYOUT_LAYOUTNOPERMISSIONDIALOG = 6;

  private static final int LAYOUT_LETSVIEWTVDIALOGUPDATE = 7;

  private static final int LAYOUT_LETSVIEWTVDIALOGUPDATEPORTRAIT = 8;

  private static final int LAYOUT_MAINACTIVITYWEBVIEW = 9;

  private static final int LAYOUT_MAINACTIVITYWEBVIEWPORTRAIT = 10;

  private static final int LAYOUT_PLAYERPHONEPOPUPBOTTOM = 11;

  private static final int LAYOUT_TVDEVICENAMEDIALOG = 12;

  private static final int LAYOUT_TVDEVICENAMEDIALOGPORTRAIT = 13;

  private static final int LAYOUT_TVMAINACTIVITYDLNAMUSIC = 14;

  private static final int LAYOUT_TVMAINACTIVITYDLNAVIDEOPLAYER = 15;

  private static final int LAYOUT_TVMAINACTIVITYIMAGEDISPLAY = 16;

  private static final int LAYOUT_TVMAINACTIVITYMAIN = 17;

  /**
   * Portrait layouts get their own internal id, separate from the landscape one. Each is also
   * checked against its own tag, so a view inflated from one variant can never be bound as the
   * other.
   */
  private static final int LAYOUT_TVMAINACTIVITYMAINPORTRAIT = 18;

  private static final int LAYOUT_TVMAINACTIVITYMIRRORPLAY = 19;

  private static final int LAYOUT_TVMAINACTIVITYMIRRORPLAYNEW = 20;

  private static final int LAYOUT_TVMAINACTIVITYSPLASH = 21;

  private static final int LAYOUT_TVMAINACTIVITYSPLASHGW = 22;

  private static final int LAYOUT_TVMAINACTIVITYSPLASHPORTRAIT = 23;

  private static final int LAYOUT_TVMAINACTIVITYTCPRECEIVER = 24;

  private static final int LAYOUT_TVMAINAIRPLAYRESOLUTIONDIALOG = 25;

  private static final int LAYOUT_TVMAINAIRPLAYRESOLUTIONDIALOGPORTRAIT = 26;

  private static final int LAYOUT_TVMAINCONTACTUSDIALOG = 27;

  private static final int LAYOUT_TVMAINCONTACTUSDIALOGPORTRAIT = 28;

  private static final int LAYOUT_TVMAINCONTACTUSEMAILDIALOG = 29;

  private static final int LAYOUT_TVMAINCONTACTUSEMAILDIALOGPORTRAIT = 30;

  private static final int LAYOUT_TVMAINFRAGMENTABOUT = 31;

  private static final int LAYOUT_TVMAINFRAGMENTABOUTPORTRAIT = 32;

  private static final int LAYOUT_TVMAINFRAGMENTCODETIP = 33;

  private static final int LAYOUT_TVMAINFRAGMENTCODETIPPORTRAIT = 34;

  private static final int LAYOUT_TVMAINFRAGMENTDLNAVIDEOTIP = 35;

  private static final int LAYOUT_TVMAINFRAGMENTDLNAVIDEOTIPPORTRAIT = 36;

  private static final int LAYOUT_TVMAINFRAGMENTHOME = 37;

  private static final int LAYOUT_TVMAINFRAGMENTHOMEPORTRAIT = 38;

  private static final int LAYOUT_TVMAINFRAGMENTNETWORKTEST = 39;

  private static final int LAYOUT_TVMAINFRAGMENTNORMALSETTING = 40;

  private static final int LAYOUT_TVMAINFRAGMENTPCMIRRORTIP = 41;

  private static final int LAYOUT_TVMAINFRAGMENTPCMIRRORTIPPORTRAIT = 42;

  private static final int LAYOUT_TVMAINFRAGMENTPHONETIP = 43;

  private static final int LAYOUT_TVMAINFRAGMENTPHONETIPPORTRAIT = 44;

  private static final int LAYOUT_TVMAINFRAGMENTSEARCHTIP = 45;

  private static final int LAYOUT_TVMAINFRAGMENTSEARCHTIPPORTRAIT = 46;

  private static final int LAYOUT_TVMAINFRAGMENTSETTING = 47;

  private static final int LAYOUT_TVMAINFRAGMENTWAITAMCAST = 48;

  private static final int LAYOUT_TVMAINFRAGMENTWAITAMCASTPORTRAIT = 49;

  /**
   * This is the last id that (id - 1) / 50 routes to bindFirstLayouts, since (50 - 1) / 50 = 0.
   * Any case added to the first method must stay at or below 50.
   */
  private static final int LAYOUT_TVMAINMIRRORCODEDIALOG = 50;

  /**
   * This is the first id routed to bindSecondLayouts, since (51 - 1) / 50 = 1. Every id from here
   * up to 100 would land in the second method.
   */
  private static final int LAYOUT_TVMAINMIRRORCODEDIALOGPORTRAIT = 51;

  private static final int LAYOUT_TVMAINPLAYERBUFFER = 52;

  private static final int LAYOUT_TVMAINROTATIONDIALOG = 53;

  private static final int LAYOUT_TVMAINROTATIONDIALOGNEW = 54;

  private static final int LAYOUT_TVMAINROTATIONDIALOGPORTRAIT = 55;

  private static final int LAYOUT_TVMAINSCANCODEDIALOG = 56;

  private static final int LAYOUT_TVMAINSCANCODEDIALOGPORTRAIT = 57;

  private static final int LAYOUT_TVMAINSETTINGFUNCTIONFRAGMENT = 58;

  /**
   * The highest internal id, which matches the 59 entries and the initial capacity of both lookup
   * tables.
   */
  private static final int LAYOUT_TVMAINSETTINGFUNCTIONFRAGMENTPORTRAIT = 59;

  /**
   * Resource id to internal id. A SparseIntArray keeps int keys unboxed. Its capacity of 59 equals
   * the number of put calls below, so filling it does not need to grow the backing arrays.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(59);

  static {
    // Keys are R.layout values, which are only known when the app is built. The dense internal
    // constants give the switch statements stable small case labels instead.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_policy_dialog, LAYOUT_HOMEFRAGMENTPOLICYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_policy_dialog_portrait, LAYOUT_HOMEFRAGMENTPOLICYDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mirror_play_bottom, LAYOUT_LAYOUTMIRRORPLAYBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mirror_play_bottom_new, LAYOUT_LAYOUTMIRRORPLAYBOTTOMNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_permission_dialog, LAYOUT_LAYOUTNOPERMISSIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.letsview_tv_dialog_update, LAYOUT_LETSVIEWTVDIALOGUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.letsview_tv_dialog_update_portrait, LAYOUT_LETSVIEWTVDIALOGUPDATEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_web_view, LAYOUT_MAINACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_web_view_portrait, LAYOUT_MAINACTIVITYWEBVIEWPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_phone_popup_bottom, LAYOUT_PLAYERPHONEPOPUPBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_device_name_dialog, LAYOUT_TVDEVICENAMEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_device_name_dialog_portrait, LAYOUT_TVDEVICENAMEDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_dlna_music, LAYOUT_TVMAINACTIVITYDLNAMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_dlna_video_player, LAYOUT_TVMAINACTIVITYDLNAVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_image_display, LAYOUT_TVMAINACTIVITYIMAGEDISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_main, LAYOUT_TVMAINACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_main_portrait, LAYOUT_TVMAINACTIVITYMAINPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_mirror_play, LAYOUT_TVMAINACTIVITYMIRRORPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_mirror_play_new, LAYOUT_TVMAINACTIVITYMIRRORPLAYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_splash, LAYOUT_TVMAINACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_splash_gw, LAYOUT_TVMAINACTIVITYSPLASHGW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_splash_portrait, LAYOUT_TVMAINACTIVITYSPLASHPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_activity_tcp_receiver, LAYOUT_TVMAINACTIVITYTCPRECEIVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_airplay_resolution_dialog, LAYOUT_TVMAINAIRPLAYRESOLUTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_airplay_resolution_dialog_portrait, LAYOUT_TVMAINAIRPLAYRESOLUTIONDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_dialog, LAYOUT_TVMAINCONTACTUSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_dialog_portrait, LAYOUT_TVMAINCONTACTUSDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_email_dialog, LAYOUT_TVMAINCONTACTUSEMAILDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_email_dialog_portrait, LAYOUT_TVMAINCONTACTUSEMAILDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_about, LAYOUT_TVMAINFRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_about_portrait, LAYOUT_TVMAINFRAGMENTABOUTPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_code_tip, LAYOUT_TVMAINFRAGMENTCODETIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_code_tip_portrait, LAYOUT_TVMAINFRAGMENTCODETIPPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_dlna_video_tip, LAYOUT_TVMAINFRAGMENTDLNAVIDEOTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_dlna_video_tip_portrait, LAYOUT_TVMAINFRAGMENTDLNAVIDEOTIPPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_home, LAYOUT_TVMAINFRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_home_portrait, LAYOUT_TVMAINFRAGMENTHOMEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_network_test, LAYOUT_TVMAINFRAGMENTNETWORKTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_normal_setting, LAYOUT_TVMAINFRAGMENTNORMALSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_pc_mirror_tip, LAYOUT_TVMAINFRAGMENTPCMIRRORTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_pc_mirror_tip_portrait, LAYOUT_TVMAINFRAGMENTPCMIRRORTIPPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_phone_tip, LAYOUT_TVMAINFRAGMENTPHONETIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_phone_tip_portrait, LAYOUT_TVMAINFRAGMENTPHONETIPPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_search_tip, LAYOUT_TVMAINFRAGMENTSEARCHTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_search_tip_portrait, LAYOUT_TVMAINFRAGMENTSEARCHTIPPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_setting, LAYOUT_TVMAINFRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_wait_amcast, LAYOUT_TVMAINFRAGMENTWAITAMCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_fragment_wait_amcast_portrait, LAYOUT_TVMAINFRAGMENTWAITAMCASTPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_mirror_code_dialog, LAYOUT_TVMAINMIRRORCODEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_mirror_code_dialog_portrait, LAYOUT_TVMAINMIRRORCODEDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_player_buffer, LAYOUT_TVMAINPLAYERBUFFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_rotation_dialog, LAYOUT_TVMAINROTATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_rotation_dialog_new, LAYOUT_TVMAINROTATIONDIALOGNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_rotation_dialog_portrait, LAYOUT_TVMAINROTATIONDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_scan_code_dialog, LAYOUT_TVMAINSCANCODEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_scan_code_dialog_portrait, LAYOUT_TVMAINSCANCODEDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_setting_function_fragment, LAYOUT_TVMAINSETTINGFUNCTIONFRAGMENT);
    // Every layout here has a matching case in one of the two binder methods and a matching tag
    // entry in InnerLayoutIdLookup. A layout added to only one of the three tables would either
    // return null or fail the tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_setting_function_fragment_portrait, LAYOUT_TVMAINSETTINGFUNCTIONFRAGMENTPORTRAIT);
  }

  /**
   * Handles internal ids 1–50. For a known id it returns a new binding only when the view's tag
   * equals the one string expected for that layout. It throws IllegalArgumentException for any
   * other tag, and returns null for ids with no case.
   */
  private final ViewDataBinding bindFirstLayouts(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // The cases are listed in the same order as the constants, so the case for id n sits where id
    // n is declared.
    switch(internalId) {
      // Tags follow the pattern "layout/" plus the layout name plus "_0". For example, a root
      // inflated from activity_test must carry exactly "layout/activity_test_0" to be bound here.
      case  LAYOUT_ACTIVITYTEST: {
        // The string literal is the receiver of equals, so a tag that is not a String simply fails
        // the comparison and falls through to the throw, with no ClassCastException. The caller
        // has already rejected a null tag.
        if ("layout/activity_test_0".equals(tag)) {
          // The binding class constructed is the one named in this case, whatever its name
          // suggests. Callers that cast the result must cast to this exact type for this layout.
          return new MirrorControlBindingImpl(component, view);
        }
        // The message includes the received tag. This makes a view inflated from a different
        // layout, or a tag overwritten by app code, visible in the stack trace.
        throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMEFRAGMENTPOLICYDIALOG: {
        if ("layout/home_fragment_policy_dialog_0".equals(tag)) {
          return new HomeFragmentPolicyDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_fragment_policy_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMEFRAGMENTPOLICYDIALOGPORTRAIT: {
        if ("layout/home_fragment_policy_dialog_portrait_0".equals(tag)) {
          return new HomeFragmentPolicyDialogPortraitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_fragment_policy_dialog_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMIRRORPLAYBOTTOM: {
        if ("layout/layout_mirror_play_bottom_0".equals(tag)) {
          return new LayoutMirrorPlayBottomBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mirror_play_bottom is invalid. Received: " + tag);
      }
      // Same pattern as the cases above: only "layout/layout_mirror_play_bottom_new_0" is
      // accepted, and the returned type is the class constructed here, not one derived from the
      // layout name.
      case  LAYOUT_LAYOUTMIRRORPLAYBOTTOMNEW: {
        if ("layout/layout_mirror_play_bottom_new_0".equals(tag)) {
          return new VipModeSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mirror_play_bottom_new is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNOPERMISSIONDIALOG: {
        if ("layout/layout_no_permission_dialog_0".equals(tag)) {
          return new LayoutNoPermissionDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_no_permission_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LETSVIEWTVDIALOGUPDATE: {
        if ("layout/letsview_tv_dialog_update_0".equals(tag)) {
          return new LetsviewTvDialogUpdateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for letsview_tv_dialog_update is invalid. Received: " + tag);
      }
      // The portrait variant returns a different binding class from the landscape case above. Code
      // shared across orientations has to handle both types.
      case  LAYOUT_LETSVIEWTVDIALOGUPDATEPORTRAIT: {
        if ("layout/letsview_tv_dialog_update_portrait_0".equals(tag)) {
          return new UpdateLogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for letsview_tv_dialog_update_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINACTIVITYWEBVIEW: {
        if ("layout/main_activity_web_view_0".equals(tag)) {
          return new WebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for main_activity_web_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINACTIVITYWEBVIEWPORTRAIT: {
        if ("layout/main_activity_web_view_portrait_0".equals(tag)) {
          return new ToolbarWebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for main_activity_web_view_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERPHONEPOPUPBOTTOM: {
        if ("layout/player_phone_popup_bottom_0".equals(tag)) {
          return new PlayerControlViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for player_phone_popup_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_TVDEVICENAMEDIALOG: {
        if ("layout/tv_device_name_dialog_0".equals(tag)) {
          return new InputDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_device_name_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVDEVICENAMEDIALOGPORTRAIT: {
        if ("layout/tv_device_name_dialog_portrait_0".equals(tag)) {
          return new AnchorInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_device_name_dialog_portrait is invalid. Received: " + tag);
      }
      // A mismatched tag is always fatal here, never a fallback to null. A null return only
      // happens when no case matches the internal id at all.
      case  LAYOUT_TVMAINACTIVITYDLNAMUSIC: {
        if ("layout/tv_main_activity_dlna_music_0".equals(tag)) {
          return new PlayerMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_dlna_music is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYDLNAVIDEOPLAYER: {
        if ("layout/tv_main_activity_dlna_video_player_0".equals(tag)) {
          return new TvMainActivityDlnaVideoPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_dlna_video_player is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYIMAGEDISPLAY: {
        if ("layout/tv_main_activity_image_display_0".equals(tag)) {
          return new TvMainActivityImageDisplayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_image_display is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYMAIN: {
        if ("layout/tv_main_activity_main_0".equals(tag)) {
          return new TvMainActivityMainBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_main is invalid. Received: " + tag);
      }
      // The landscape main layout returns TvMainActivityMainBinding and this portrait one returns
      // MainPageBindingImpl. The two are separate classes selected purely by internal id 18.
      case  LAYOUT_TVMAINACTIVITYMAINPORTRAIT: {
        if ("layout/tv_main_activity_main_portrait_0".equals(tag)) {
          return new MainPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_main_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYMIRRORPLAY: {
        if ("layout/tv_main_activity_mirror_play_0".equals(tag)) {
          return new TvMainActivityMirrorPlayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_mirror_play is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYMIRRORPLAYNEW: {
        if ("layout/tv_main_activity_mirror_play_new_0".equals(tag)) {
          return new TvMainActivityMirrorPlayNewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_mirror_play_new is invalid. Received: " + tag);
      }
      // The three splash layouts, ids 21 to 23, each map to their own binding class and their own
      // tag string. None of them shares a case or a tag.
      case  LAYOUT_TVMAINACTIVITYSPLASH: {
        if ("layout/tv_main_activity_splash_0".equals(tag)) {
          return new PlainLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYSPLASHGW: {
        if ("layout/tv_main_activity_splash_gw_0".equals(tag)) {
          return new PlainRootBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_splash_gw is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYSPLASHPORTRAIT: {
        if ("layout/tv_main_activity_splash_portrait_0".equals(tag)) {
          return new LeftAnchorViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_splash_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINACTIVITYTCPRECEIVER: {
        if ("layout/tv_main_activity_tcp_receiver_0".equals(tag)) {
          return new MirrorMainBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_activity_tcp_receiver is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINAIRPLAYRESOLUTIONDIALOG: {
        if ("layout/tv_main_airplay_resolution_dialog_0".equals(tag)) {
          return new QualityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_airplay_resolution_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINAIRPLAYRESOLUTIONDIALOGPORTRAIT: {
        if ("layout/tv_main_airplay_resolution_dialog_portrait_0".equals(tag)) {
          return new LowHighSquareBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_airplay_resolution_dialog_portrait is invalid. Received: " + tag);
      }
      // The contact dialog layouts occupy ids 27 to 30, in two landscape/portrait pairs. Each pair
      // member is validated independently.
      case  LAYOUT_TVMAINCONTACTUSDIALOG: {
        if ("layout/tv_main_contact_us_dialog_0".equals(tag)) {
          return new QrCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_contact_us_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINCONTACTUSDIALOGPORTRAIT: {
        if ("layout/tv_main_contact_us_dialog_portrait_0".equals(tag)) {
          return new TvMainContactUsDialogPortraitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_contact_us_dialog_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINCONTACTUSEMAILDIALOG: {
        if ("layout/tv_main_contact_us_email_dialog_0".equals(tag)) {
          return new TvMainContactUsEmailDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_contact_us_email_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINCONTACTUSEMAILDIALOGPORTRAIT: {
        if ("layout/tv_main_contact_us_email_dialog_portrait_0".equals(tag)) {
          return new TvMainContactUsEmailDialogPortraitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_contact_us_email_dialog_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTABOUT: {
        if ("layout/tv_main_fragment_about_0".equals(tag)) {
          return new AboutPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_about is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTABOUTPORTRAIT: {
        if ("layout/tv_main_fragment_about_portrait_0".equals(tag)) {
          return new TvMainFragmentAboutPortraitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_about_portrait is invalid. Received: " + tag);
      }
      // The code-tip and video-tip layouts, ids 33 to 36, follow the same rule: exact tag match or
      // IllegalArgumentException.
      case  LAYOUT_TVMAINFRAGMENTCODETIP: {
        if ("layout/tv_main_fragment_code_tip_0".equals(tag)) {
          return new MirrorQrBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_code_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTCODETIPPORTRAIT: {
        if ("layout/tv_main_fragment_code_tip_portrait_0".equals(tag)) {
          return new QrWifiBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_code_tip_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTDLNAVIDEOTIP: {
        if ("layout/tv_main_fragment_dlna_video_tip_0".equals(tag)) {
          return new QrCodeTipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_dlna_video_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTDLNAVIDEOTIPPORTRAIT: {
        if ("layout/tv_main_fragment_dlna_video_tip_portrait_0".equals(tag)) {
          return new QrCodeTipViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_dlna_video_tip_portrait is invalid. Received: " + tag);
      }
      // Home layouts are ids 37 and 38. A view tagged for the portrait home layout but looked up
      // with the landscape resource id fails here rather than being bound to the wrong class.
      case  LAYOUT_TVMAINFRAGMENTHOME: {
        if ("layout/tv_main_fragment_home_0".equals(tag)) {
          return new TvHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTHOMEPORTRAIT: {
        if ("layout/tv_main_fragment_home_portrait_0".equals(tag)) {
          return new TvHomeIconsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_home_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTNETWORKTEST: {
        if ("layout/tv_main_fragment_network_test_0".equals(tag)) {
          return new NetworkTestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_network_test is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTNORMALSETTING: {
        if ("layout/tv_main_fragment_normal_setting_0".equals(tag)) {
          return new NormalSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_normal_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTPCMIRRORTIP: {
        if ("layout/tv_main_fragment_pc_mirror_tip_0".equals(tag)) {
          return new TvMainFragmentPcMirrorTipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_pc_mirror_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTPCMIRRORTIPPORTRAIT: {
        if ("layout/tv_main_fragment_pc_mirror_tip_portrait_0".equals(tag)) {
          return new TvMainFragmentPcMirrorTipPortraitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_pc_mirror_tip_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTPHONETIP: {
        if ("layout/tv_main_fragment_phone_tip_0".equals(tag)) {
          return new TvMainFragmentPhoneTipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_phone_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTPHONETIPPORTRAIT: {
        if ("layout/tv_main_fragment_phone_tip_portrait_0".equals(tag)) {
          return new TitleBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_phone_tip_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTSEARCHTIP: {
        if ("layout/tv_main_fragment_search_tip_0".equals(tag)) {
          return new TvMainFragmentSearchTipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_search_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTSEARCHTIPPORTRAIT: {
        if ("layout/tv_main_fragment_search_tip_portrait_0".equals(tag)) {
          return new SearchMirrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_search_tip_portrait is invalid. Received: " + tag);
      }
      // Id 47 has no portrait counterpart in this mapper, unlike most of its neighbours.
      case  LAYOUT_TVMAINFRAGMENTSETTING: {
        if ("layout/tv_main_fragment_setting_0".equals(tag)) {
          return new FrameContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTWAITAMCAST: {
        if ("layout/tv_main_fragment_wait_amcast_0".equals(tag)) {
          return new SimpleRelativeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_wait_amcast is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINFRAGMENTWAITAMCASTPORTRAIT: {
        if ("layout/tv_main_fragment_wait_amcast_portrait_0".equals(tag)) {
          return new SimpleRelativeViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_fragment_wait_amcast_portrait is invalid. Received: " + tag);
      }
      // Id 50 is the last case this method can receive from getDataBinder. Its portrait
      // counterpart, id 51, is handled in bindSecondLayouts.
      case  LAYOUT_TVMAINMIRRORCODEDIALOG: {
        if ("layout/tv_main_mirror_code_dialog_0".equals(tag)) {
          return new MirrorCodeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_mirror_code_dialog is invalid. Received: " + tag);
      }
    }
    // Reached only for ids with no case above. With the constants as declared and getDataBinder
    // routing only 1–50 here, that happens only if this method is called with some other id.
    return null;
  }

  /**
   * Handles internal ids 51–59 with the same tag rule as bindFirstLayouts. The split into two
   * methods follows the groups of 50 that getDataBinder computes, so each switch stays within a
   * fixed number of cases.
   */
  private final ViewDataBinding bindSecondLayouts(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Only nine cases live here, so ids 60–100 would also be routed to this method by the division
    // and would reach the null return.
    switch(internalId) {
      // Id 51, the first member of the second group: (51 - 1) / 50 = 1.
      case  LAYOUT_TVMAINMIRRORCODEDIALOGPORTRAIT: {
        if ("layout/tv_main_mirror_code_dialog_portrait_0".equals(tag)) {
          return new AnchorMirrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_mirror_code_dialog_portrait is invalid. Received: " + tag);
      }
      // The buffer layout has a single variant, id 52, and requires the tag
      // "layout/tv_main_player_buffer_0".
      case  LAYOUT_TVMAINPLAYERBUFFER: {
        if ("layout/tv_main_player_buffer_0".equals(tag)) {
          return new PlayerPreparingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_player_buffer is invalid. Received: " + tag);
      }
      // The rotation dialog family spans ids 53 to 55, as three separate layouts with three
      // separate tags and binding classes.
      case  LAYOUT_TVMAINROTATIONDIALOG: {
        if ("layout/tv_main_rotation_dialog_0".equals(tag)) {
          return new ResolutionPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_rotation_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINROTATIONDIALOGNEW: {
        if ("layout/tv_main_rotation_dialog_new_0".equals(tag)) {
          return new TvMainRotationDialogNewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_rotation_dialog_new is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINROTATIONDIALOGPORTRAIT: {
        if ("layout/tv_main_rotation_dialog_portrait_0".equals(tag)) {
          return new TvMainRotationDialogPortraitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_rotation_dialog_portrait is invalid. Received: " + tag);
      }
      // The scan-code dialog pair spans ids 56 and 57. As elsewhere, a mismatched tag throws
      // rather than returning null.
      case  LAYOUT_TVMAINSCANCODEDIALOG: {
        if ("layout/tv_main_scan_code_dialog_0".equals(tag)) {
          return new TvMainScanCodeDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_scan_code_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINSCANCODEDIALOGPORTRAIT: {
        if ("layout/tv_main_scan_code_dialog_portrait_0".equals(tag)) {
          return new QrCodeDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_scan_code_dialog_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMAINSETTINGFUNCTIONFRAGMENT: {
        if ("layout/tv_main_setting_function_fragment_0".equals(tag)) {
          return new TvMainSettingFunctionFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_setting_function_fragment is invalid. Received: " + tag);
      }
      // Id 59, the highest internal id: (59 - 1) / 50 = 1. An id 60 would need a new constant,
      // lookup entries and a case here.
      case  LAYOUT_TVMAINSETTINGFUNCTIONFRAGMENTPORTRAIT: {
        if ("layout/tv_main_setting_function_fragment_portrait_0".equals(tag)) {
          return new SettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_main_setting_function_fragment_portrait is invalid. Received: " + tag);
      }
    }
    // Returned only for ids with no case in this method. getDataBinder passes the value straight
    // back to its caller.
    return null;
  }

  /**
   * Lists the other mappers that cover layouts and binding ids outside this module. Each call
   * builds new instances, and none of them is cached here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three add calls that follow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // The androidx base-adapters mapper, which the data binding library supplies for its built-in
    // binding ids.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A mapper for a separate module's layouts. Its layouts are not in INTERNAL_LAYOUT_ID_LOOKUP,
    // so this mapper's own getDataBinder returns null for them.
    result.add(new com.pelnemex.baselib.tv.DataBinderMapperImpl());
    // A third mapper, from another library's package. The order of the list only matters to
    // whatever code walks it.
    result.add(new me.goldze.mvvmhabit.DataBinderMapperImpl());
    return result;
  }

  /**
   * Single-root binding entry point. It translates the resource id, insists on a tag, and then
   * routes by group to the matching binder method. For a layout id that is not in the table, it
   * returns null without touching the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown resource ids yield 0, the SparseIntArray default. For example, a layout owned by a
    // dependency mapper gives 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only internal ids 1–59 are positive. A result of 0 skips all work and falls to the final
    // null.
    if(localizedLayoutId > 0) {
      // The tag is read before dispatch. Both binder methods compare it against fixed strings, so
      // it must be present.
      final Object tag = view.getTag();
      // A missing tag means the view was not inflated from a data-binding layout, or its tag was
      // cleared. This is reported as a RuntimeException rather than a null result, so the caller
      // cannot mistake it for "not my layout".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into groups of 50 across two binder methods
      switch((localizedLayoutId - 1) / 50) {
        // Ids 1–50 divide to 0. For example, id 17 gives (17 - 1) / 50 = 0, so it goes to
        // bindFirstLayouts.
        case 0: {
          return bindFirstLayouts(component, view, localizedLayoutId, tag);
        }
        // Ids 51–100 divide to 1. For example, id 55 gives 54 / 50 = 1, so it goes to
        // bindSecondLayouts. No other group exists, so a quotient of 2 or more would fall through
        // to null.
        case 1: {
          return bindSecondLayouts(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for resource ids unknown to this mapper, or for an internal id that neither switch
    // handles. No exception is thrown in these cases.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to its R.layout id. It returns 0, never a valid
   * resource id, when the tag is null or not one of this module's tags.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before the map lookup so that a null tag gives 0 directly instead of a map lookup on
    // a null key.
    if (tag == null) {
      return 0;
    }
    // The first call here triggers InnerLayoutIdLookup's static initializer, so its 59 entries are
    // built only when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is required before unboxing. Returning tmpVal directly for a missing key
    // would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Multi-root variant. It returns null at once for a null or empty array, and only ever reads the
   * first view's tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below cannot throw for an empty or null array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same resource-to-internal translation as the single-view overload. A 0 result skips the
    // tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, a missing tag on the first view throws. Views after index 0 are never
      // inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path through this method that does not throw ends here with null.
    return null;
  }

  /**
   * Maps a binding-variable id back to its name through InnerBrLookup. Ids 0, 1 and 2 give "_all",
   * "model" and "viewModel". Any other id returns null, because SparseArray.get yields null for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Touching InnerBrLookup here is what first runs its static initializer.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: its table is built on first access to sKeys, under the JVM's
   * class-initialization guarantee. Separating it means tag lookups never pay for it, and it never
   * pays for tag lookups.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 3 matches the three entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Id 0 maps to "_all". The ids here must match the integer ids this module uses for its
      // binding variables, or names come back wrong.
      sKeys.put(0, "_all");
      // Id 1 maps to "model".
      sKeys.put(1, "model");
      // Id 2 maps to "viewModel". Ids above 2 are absent and return null from convertBrIdToString.
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Holder class for the tag-to-layout map used only by getLayoutId. Class initialization on first
   * access fills it once, and the map is only read after that.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 59 entries, one per internal id. Keys are the same strings the binder methods compare
     * against, so the two must change together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(59);

    static {
      // Each key is the exact tag string checked in the corresponding case of bindFirstLayouts or
      // bindSecondLayouts. Each value is the resource id that INTERNAL_LAYOUT_ID_LOOKUP maps to
      // the same internal id.
      sKeys.put("layout/activity_test_0", R.layout.activity_test);
      sKeys.put("layout/home_fragment_policy_dialog_0", R.layout.home_fragment_policy_dialog);
      sKeys.put("layout/home_fragment_policy_dialog_portrait_0", R.layout.home_fragment_policy_dialog_portrait);
      sKeys.put("layout/layout_mirror_play_bottom_0", R.layout.layout_mirror_play_bottom);
      sKeys.put("layout/layout_mirror_play_bottom_new_0", R.layout.layout_mirror_play_bottom_new);
      sKeys.put("layout/layout_no_permission_dialog_0", R.layout.layout_no_permission_dialog);
      sKeys.put("layout/letsview_tv_dialog_update_0", R.layout.letsview_tv_dialog_update);
      sKeys.put("layout/letsview_tv_dialog_update_portrait_0", R.layout.letsview_tv_dialog_update_portrait);
      sKeys.put("layout/main_activity_web_view_0", R.layout.main_activity_web_view);
      sKeys.put("layout/main_activity_web_view_portrait_0", R.layout.main_activity_web_view_portrait);
      sKeys.put("layout/player_phone_popup_bottom_0", R.layout.player_phone_popup_bottom);
      sKeys.put("layout/tv_device_name_dialog_0", R.layout.tv_device_name_dialog);
      sKeys.put("layout/tv_device_name_dialog_portrait_0", R.layout.tv_device_name_dialog_portrait);
      sKeys.put("layout/tv_main_activity_dlna_music_0", R.layout.tv_main_activity_dlna_music);
      sKeys.put("layout/tv_main_activity_dlna_video_player_0", R.layout.tv_main_activity_dlna_video_player);
      sKeys.put("layout/tv_main_activity_image_display_0", R.layout.tv_main_activity_image_display);
      sKeys.put("layout/tv_main_activity_main_0", R.layout.tv_main_activity_main);
      sKeys.put("layout/tv_main_activity_main_portrait_0", R.layout.tv_main_activity_main_portrait);
      sKeys.put("layout/tv_main_activity_mirror_play_0", R.layout.tv_main_activity_mirror_play);
      sKeys.put("layout/tv_main_activity_mirror_play_new_0", R.layout.tv_main_activity_mirror_play_new);
      sKeys.put("layout/tv_main_activity_splash_0", R.layout.tv_main_activity_splash);
      sKeys.put("layout/tv_main_activity_splash_gw_0", R.layout.tv_main_activity_splash_gw);
      sKeys.put("layout/tv_main_activity_splash_portrait_0", R.layout.tv_main_activity_splash_portrait);
      sKeys.put("layout/tv_main_activity_tcp_receiver_0", R.layout.tv_main_activity_tcp_receiver);
      sKeys.put("layout/tv_main_airplay_resolution_dialog_0", R.layout.tv_main_airplay_resolution_dialog);
      sKeys.put("layout/tv_main_airplay_resolution_dialog_portrait_0", R.layout.tv_main_airplay_resolution_dialog_portrait);
      sKeys.put("layout/tv_main_contact_us_dialog_0", R.layout.tv_main_contact_us_dialog);
      sKeys.put("layout/tv_main_contact_us_dialog_portrait_0", R.layout.tv_main_contact_us_dialog_portrait);
      sKeys.put("layout/tv_main_contact_us_email_dialog_0", R.layout.tv_main_contact_us_email_dialog);
      sKeys.put("layout/tv_main_contact_us_email_dialog_portrait_0", R.layout.tv_main_contact_us_email_dialog_portrait);
      sKeys.put("layout/tv_main_fragment_about_0", R.layout.tv_main_fragment_about);
      sKeys.put("layout/tv_main_fragment_about_portrait_0", R.layout.tv_main_fragment_about_portrait);
      sKeys.put("layout/tv_main_fragment_code_tip_0", R.layout.tv_main_fragment_code_tip);
      sKeys.put("layout/tv_main_fragment_code_tip_portrait_0", R.layout.tv_main_fragment_code_tip_portrait);
      sKeys.put("layout/tv_main_fragment_dlna_video_tip_0", R.layout.tv_main_fragment_dlna_video_tip);
      sKeys.put("layout/tv_main_fragment_dlna_video_tip_portrait_0", R.layout.tv_main_fragment_dlna_video_tip_portrait);
      sKeys.put("layout/tv_main_fragment_home_0", R.layout.tv_main_fragment_home);
      sKeys.put("layout/tv_main_fragment_home_portrait_0", R.layout.tv_main_fragment_home_portrait);
      sKeys.put("layout/tv_main_fragment_network_test_0", R.layout.tv_main_fragment_network_test);
      sKeys.put("layout/tv_main_fragment_normal_setting_0", R.layout.tv_main_fragment_normal_setting);
      sKeys.put("layout/tv_main_fragment_pc_mirror_tip_0", R.layout.tv_main_fragment_pc_mirror_tip);
      sKeys.put("layout/tv_main_fragment_pc_mirror_tip_portrait_0", R.layout.tv_main_fragment_pc_mirror_tip_portrait);
      sKeys.put("layout/tv_main_fragment_phone_tip_0", R.layout.tv_main_fragment_phone_tip);
      sKeys.put("layout/tv_main_fragment_phone_tip_portrait_0", R.layout.tv_main_fragment_phone_tip_portrait);
      sKeys.put("layout/tv_main_fragment_search_tip_0", R.layout.tv_main_fragment_search_tip);
      sKeys.put("layout/tv_main_fragment_search_tip_portrait_0", R.layout.tv_main_fragment_search_tip_portrait);
      sKeys.put("layout/tv_main_fragment_setting_0", R.layout.tv_main_fragment_setting);
      sKeys.put("layout/tv_main_fragment_wait_amcast_0", R.layout.tv_main_fragment_wait_amcast);
      sKeys.put("layout/tv_main_fragment_wait_amcast_portrait_0", R.layout.tv_main_fragment_wait_amcast_portrait);
      sKeys.put("layout/tv_main_mirror_code_dialog_0", R.layout.tv_main_mirror_code_dialog);
      // From this entry on, the layouts are those served by bindSecondLayouts. This map is flat,
      // though, so the grouping by 50 plays no part in getLayoutId.
      sKeys.put("layout/tv_main_mirror_code_dialog_portrait_0", R.layout.tv_main_mirror_code_dialog_portrait);
      sKeys.put("layout/tv_main_player_buffer_0", R.layout.tv_main_player_buffer);
      sKeys.put("layout/tv_main_rotation_dialog_0", R.layout.tv_main_rotation_dialog);
      sKeys.put("layout/tv_main_rotation_dialog_new_0", R.layout.tv_main_rotation_dialog_new);
      sKeys.put("layout/tv_main_rotation_dialog_portrait_0", R.layout.tv_main_rotation_dialog_portrait);
      sKeys.put("layout/tv_main_scan_code_dialog_0", R.layout.tv_main_scan_code_dialog);
      sKeys.put("layout/tv_main_scan_code_dialog_portrait_0", R.layout.tv_main_scan_code_dialog_portrait);
      sKeys.put("layout/tv_main_setting_function_fragment_0", R.layout.tv_main_setting_function_fragment);
      // The last entry, for internal id 59. A tag missing from this map makes getLayoutId return 0
      // even when getDataBinder would accept that tag.
      sKeys.put("layout/tv_main_setting_function_fragment_portrait_0", R.layout.tv_main_setting_function_fragment_portrait);
    }
  }
}
