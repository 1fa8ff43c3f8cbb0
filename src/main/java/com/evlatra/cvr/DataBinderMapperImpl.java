/*
 * Resolves data-binding layouts to their binding classes. A layout resource id is first turned
 * into a local number from 1 to 12 through layoutIds, and the root view's tag string then picks
 * the binding class to construct. Two layouts have a separate layout-land tag, so they yield a
 * different class per orientation. getLayoutId runs the other way, from a tag to a resource id.
 * Both static tables must stay in step with the switch in getDataBinder, because a layout missing
 * from either one is treated as unknown without any error.
 */
package com.evlatra.cvr;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.DownloadPromptBinding;
import app.binding.FileItemBindingImpl;
import app.binding.HomeBinding;
import app.binding.PhotoDetailBinding;
import app.binding.PhotoPageBinding;
import app.binding.SelectableFileItemBindingImpl;
import app.binding.SettingOptionBindingImpl;
import app.binding.SettingSwitchBindingImpl;
import app.binding.SettingTextBindingImpl;
import app.binding.SettingValueBindingImpl;
import app.binding.TrimVideoBinding;
import app.binding.UpgradePromptBinding;
import app.binding.VideoPlayerBinding;
import app.binding.VideoPlayerCompactBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 is kept
   * to mean "not one of these layouts". Each number must stay unique and have a matching case in
   * getDataBinder.
   */
  private static final int LAYOUT_FRAGMENTFWDOWNLOAD = 1;

  private static final int LAYOUT_FRAGMENTFWUPGRADE = 2;

  private static final int LAYOUT_FRAGMENTHOME = 3;

  private static final int LAYOUT_FRAGMENTPHOTOVIEWER = 4;

  private static final int LAYOUT_FRAGMENTPLAYER = 5;

  private static final int LAYOUT_FRAGMENTTRIMVIDEO = 6;

  private static final int LAYOUT_ITEMGRIDVIEW = 7;

  private static final int LAYOUT_ITEMLISTVIEW = 8;

  private static final int LAYOUT_ITEMSECTION = 9;

  private static final int LAYOUT_SETTINGSITEMINDEX = 10;

  private static final int LAYOUT_SETTINGSITEMTEXT = 11;

  private static final int LAYOUT_SETTINGSITEMWITHTOGGLE = 12;

  // Maps layout resource ids to the local layout numbers used in the switches below
  public static final SparseIntArray layoutIds = new SparseIntArray(12);

  static {
    // There is one entry per constant, twelve in all, which matches the initial capacity.
    layoutIds.put(R.layout.fragment_fw_download, LAYOUT_FRAGMENTFWDOWNLOAD);
    layoutIds.put(R.layout.fragment_fw_upgrade, LAYOUT_FRAGMENTFWUPGRADE);
    layoutIds.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    layoutIds.put(R.layout.fragment_photo_viewer, LAYOUT_FRAGMENTPHOTOVIEWER);
    layoutIds.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    layoutIds.put(R.layout.fragment_trim_video, LAYOUT_FRAGMENTTRIMVIDEO);
    layoutIds.put(R.layout.item_gridview, LAYOUT_ITEMGRIDVIEW);
    layoutIds.put(R.layout.item_listview, LAYOUT_ITEMLISTVIEW);
    layoutIds.put(R.layout.item_section, LAYOUT_ITEMSECTION);
    layoutIds.put(R.layout.settings_item_index, LAYOUT_SETTINGSITEMINDEX);
    layoutIds.put(R.layout.settings_item_text, LAYOUT_SETTINGSITEMTEXT);
    layoutIds.put(R.layout.settings_item_with_toggle, LAYOUT_SETTINGSITEMWITHTOGGLE);
  }

  // Maps the root tags the layouts carry back to their layout ids
  private static final HashMap<String, Integer> tagLayoutIds = new HashMap<String, Integer>(14);

  static {
    // Keys are the tags on each layout's root view, made from the resource folder, the file name
    // and a trailing _0. fragment_photo_viewer and fragment_player each appear twice because their
    // layout-land files carry their own tag, giving 14 entries for 12 layouts.
    tagLayoutIds.put("layout/fragment_fw_download_0", R.layout.fragment_fw_download);
    tagLayoutIds.put("layout/fragment_fw_upgrade_0", R.layout.fragment_fw_upgrade);
    tagLayoutIds.put("layout/fragment_home_0", R.layout.fragment_home);
    tagLayoutIds.put("layout/fragment_photo_viewer_0", R.layout.fragment_photo_viewer);
    tagLayoutIds.put("layout-land/fragment_photo_viewer_0", R.layout.fragment_photo_viewer);
    tagLayoutIds.put("layout/fragment_player_0", R.layout.fragment_player);
    tagLayoutIds.put("layout-land/fragment_player_0", R.layout.fragment_player);
    tagLayoutIds.put("layout/fragment_trim_video_0", R.layout.fragment_trim_video);
    tagLayoutIds.put("layout/item_gridview_0", R.layout.item_gridview);
    tagLayoutIds.put("layout/item_listview_0", R.layout.item_listview);
    tagLayoutIds.put("layout/item_section_0", R.layout.item_section);
    tagLayoutIds.put("layout/settings_item_index_0", R.layout.settings_item_index);
    tagLayoutIds.put("layout/settings_item_text_0", R.layout.settings_item_text);
    tagLayoutIds.put("layout/settings_item_with_toggle_0", R.layout.settings_item_with_toggle);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is handled before the lookup, so it gives 0, the same result as a tag not in the
    // table. For example, "layout-land/fragment_player_0" returns R.layout.fragment_player, while
    // "layout/unknown_0" returns 0.
    Integer layoutId = tag == null ? null : tagLayoutIds.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  // No layout declares a variable, so the only binding id is BR._all (0)
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Only one dependency is returned: the data binding library's base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null, not an exception, when layoutId is not one of these layouts. It throws only when
   * the layout is known but its root view has no tag, or has a tag that does not fit that layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id absent from layoutIds yields 0 here, which skips the whole block and reaches the null
    // return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so an untagged view from
      // some other layout never causes an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares a string literal with the tag using equals, so a tag object that is not
      // an equal String never matches. It falls through to that case's IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTFWDOWNLOAD: {
          if ("layout/fragment_fw_download_0".equals(tag)) {
            return new DownloadPromptBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fw_download is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFWUPGRADE: {
          if ("layout/fragment_fw_upgrade_0".equals(tag)) {
            return new UpgradePromptBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fw_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new HomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        // One layout id covers two files. With the tag "layout-land/fragment_photo_viewer_0" the
        // first test fails and the second builds a PhotoDetailBinding, while
        // "layout/fragment_photo_viewer_0" gives a PhotoPageBinding.
        case  LAYOUT_FRAGMENTPHOTOVIEWER: {
          if ("layout/fragment_photo_viewer_0".equals(tag)) {
            return new PhotoPageBinding(bindingComponent, view);
          }
          if ("layout-land/fragment_photo_viewer_0".equals(tag)) {
            return new PhotoDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_viewer is invalid. Received: " + tag);
        }
        // As with the photo viewer, the portrait tag yields VideoPlayerBinding and the landscape
        // tag yields VideoPlayerCompactBinding. The concrete class returned therefore depends on
        // which of the two tags the root view carries.
        case  LAYOUT_FRAGMENTPLAYER: {
          if ("layout/fragment_player_0".equals(tag)) {
            return new VideoPlayerBinding(bindingComponent, view);
          }
          if ("layout-land/fragment_player_0".equals(tag)) {
            return new VideoPlayerCompactBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIMVIDEO: {
          if ("layout/fragment_trim_video_0".equals(tag)) {
            return new TrimVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trim_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGRIDVIEW: {
          if ("layout/item_gridview_0".equals(tag)) {
            return new FileItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_gridview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTVIEW: {
          if ("layout/item_listview_0".equals(tag)) {
            return new SelectableFileItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_listview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSECTION: {
          if ("layout/item_section_0".equals(tag)) {
            return new SettingTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_section is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSITEMINDEX: {
          if ("layout/settings_item_index_0".equals(tag)) {
            return new SettingOptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_item_index is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSITEMTEXT: {
          if ("layout/settings_item_text_0".equals(tag)) {
            return new SettingValueBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_item_text is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSITEMWITHTOGGLE: {
          if ("layout/settings_item_with_toggle_0".equals(tag)) {
            return new SettingSwitchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_item_with_toggle is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no entry in layoutIds, since every case above either returns
    // or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked. A missing tag on a known layout still throws,
      // even though the method returns null afterwards for every layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout here is bound from multiple root views
    return null;
  }
}
