/*
 * Shows a fixed grid of seven camera model tiles; tapping one saves a model string through AppPref
 * and asks the main activity to switch to the Wi-Fi connecting tutorial. onCreateView fills
 * mDeviceMap with position-to-name pairs and attaches the ItemSection adapter, whose view holders
 * read that map both when binding and when clicked. Position 0 uses a separate dual-cam cell
 * layout and spans the full width, while the other six sit two per row. The Novatek callbacks and
 * the back key all lead to switchToSingleDeviceSelectFigure, and onResume starts the inherited
 * connect routine whenever isSocketConnected is false.
 */
package com.evlatra.cvr.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.browserframework.Utils.UnitConverter;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.utility.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MultiDeviceListFigure extends BaseFragment {
    /**
     * Maps adapter positions 0 to 6 to the names shown on the tiles; the click handler reads it
     * again using the position stored as the tile's tag.
     */
    private HashMap<Integer, String> mDeviceMap = new HashMap<>();
    private final String DP550AND520 = "DP550/DP520";
    private final String DP250AND230 = "DP250/DP230";
    private final String DP130 = "DP130";
    private final String DP10 = "DP10";
    private final String DP200 = "DP200";
    private final String DP50 = "DP50";
    private final String DP620 = "DP620";
    private final int TOTAL_MODEL_COUNT = 7;
    private final int COLUMN_COUNT = 2;

    public MultiDeviceListFigure() {
    }

    /**
     * The inflated root is cast straight to RecyclerView, so the layout's root element must be
     * one; the grid is configured before the view is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView v = (RecyclerView) inflater.inflate(R.layout.multi_device_list_figure, container, false);
        this.initChildren(v);
        return v;
    }

    public void onResume() {
        super.onResume();
        this.handleAction();
    }

    /**
     * Saves the SSID and password held in AppUtils, then either starts the date task when the
     * device model needs automatic time sync or goes straight to readyToSyncTimeForNovatek with
     * false.
     */
    protected void onGetWifiSsidPassTaskDoneForNovatek() {
        this.updateConnectionInfoOfJsonFile(AppUtils.mCurConnectedWifiSsidViaWifiCmd, AppUtils.mCurConnectedWifiPassViaWifiCmd);
        if (AppApplication.getInstance().getDeviceModel().isNeedToAutoSyncTimeNovatekModel()) {
            this.newNovatekGetDateTask().execute(new String[0]);
        } else {
            this.readyToSyncTimeForNovatek(false);
        }

    }

    /**
     * With false, time sync starts only for a dual-cam setup whose sub camera needs syncing,
     * otherwise the screen switches to single-device selection; with true, sync always starts.
     */
    protected void readyToSyncTimeForNovatek(boolean isDualCamSyncTime) {
        if (!isDualCamSyncTime) {
            if (AppUtils.isDualCam() && AppUtils.getDualCam().isNeedSyncSubCam()) {
                this.startSyncTimeForNovatek();
            } else {
                this.switchToSingleDeviceSelectFigure();
            }
        } else {
            this.startSyncTimeForNovatek();
        }

    }

    /**
     * The flag is ignored: a finished sync always leaves this screen.
     */
    protected void syncTimeDoneForNovatek(boolean isNeedToCheckSocket) {
        this.switchToSingleDeviceSelectFigure();
    }

    public void onBackBtnDown() {
        this.switchToSingleDeviceSelectFigure();
    }

    private void initChildren(RecyclerView v) {
        this.initDeviceMap();
        this.initRecyclerView(v);
    }

    /**
     * Keys 0 to 6 get, in order, DP620, DP550/DP520, DP250/DP230, DP10, DP200, DP130, DP50. A
     * repeat call overwrites the same keys, so recreating the view still leaves seven entries. The
     * bound 7 must match both the list size and getItemCount.
     */
    private void initDeviceMap() {
        List<String> modelList = Arrays.asList("DP620", "DP550/DP520", "DP250/DP230", "DP10", "DP200", "DP130", "DP50");

        for (int i = 0; i < 7; ++i) {
            String modelType = (String) modelList.get(i);
            this.mDeviceMap.put(i, modelType);
        }

    }

    private void initRecyclerView(RecyclerView v) {
        // Two spans per row with position 0 spanning both gives rows [0], [1,2], [3,4], [5,6], the
        // arrangement setItemLayoutParams assumes: odd positions form the left column and even
        // positions above 0 the right.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.getContext(), 2);
        // The first (dual cam) item spans both columns
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        v.setLayoutManager(mLayoutManager);
        MultiDeviceListFigure.ItemSection mItemSection = MultiDeviceListFigure.this.new ItemSection();
        v.setAdapter(mItemSection);
    }

    private void handleAction() {
        // A connected socket leaves the screen as it is; only a disconnected one starts the
        // inherited connect-then-switch routine.
        if (!this.isSocketConnected()) {
            this.runTryingConnectSocketThenSwitchToHomeCardPageIfConnected();
        }

    }

    /**
     * Serves exactly seven tiles backed by mDeviceMap. View type 0 belongs only to position 0, so
     * the dual-cam cell is never recycled into a single-model slot or the reverse.
     */
    private class ItemSection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int TYPE_DUAL_CAM = 0;
        final int TYPE_SINGLE = 1;

        private ItemSection() {
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView;
            if (viewType == 0) {
                mView = LayoutInflater.from(MultiDeviceListFigure.this.getAliveMainActivity()).inflate(R.layout.multi_device_dual_cam_cell_layout, parent, false);
            } else {
                mView = LayoutInflater.from(MultiDeviceListFigure.this.getAliveMainActivity()).inflate(R.layout.multi_device_cell_layout, parent, false);
            }

            MultiDeviceListFigure.ItemSectionViewHolder mItemViewHolder = MultiDeviceListFigure.this.new ItemSectionViewHolder(mView);
            return mItemViewHolder;
        }

        /**
         * Margins, height, icon, title and click tag are all reapplied on each bind because
         * holders are recycled and must not keep another position's values.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MultiDeviceListFigure.ItemSectionViewHolder) {
                MultiDeviceListFigure.ItemSectionViewHolder mItemViewHolder = (MultiDeviceListFigure.ItemSectionViewHolder) holder;
                this.initViewConfigs(mItemViewHolder, position);
                this.initItemOnClickListener(mItemViewHolder, position);
            }

        }

        private void initViewConfigs(MultiDeviceListFigure.ItemSectionViewHolder holder, int position) {
            this.initItemLayout(holder, position);
            this.initModelIcon(holder, position);
            this.initTextTypeView(holder, position);
        }

        private void initItemLayout(MultiDeviceListFigure.ItemSectionViewHolder holder, int position) {
            holder.setItemLayoutParams(position);
        }

        /**
         * Position 0 (DP620) matches none of the branches, so its dual-cam cell keeps whatever
         * icon its layout supplies.
         */
        private void initModelIcon(MultiDeviceListFigure.ItemSectionViewHolder holder, int position) {
            String mDeviceString = (String) MultiDeviceListFigure.this.mDeviceMap.get(position);
            if (mDeviceString.equals("DP10")) {
                holder.setItemModelIcon(R.mipmap.img_select_device_dp10);
            } else if (mDeviceString.equals("DP50")) {
                holder.setItemModelIcon(R.mipmap.img_select_device_dp50);
            } else if (mDeviceString.equals("DP130")) {
                holder.setItemModelIcon(R.mipmap.img_select_device_dp130);
            } else if (mDeviceString.equals("DP200")) {
                holder.setItemModelIcon(R.mipmap.img_select_device_dp200);
            } else if (mDeviceString.equals("DP250/DP230")) {
                holder.setItemModelIcon(R.mipmap.img_select_device_dp230);
            } else if (mDeviceString.equals("DP550/DP520")) {
                holder.setItemModelIcon(R.mipmap.img_select_device_dp550);
            }

        }

        private void initTextTypeView(MultiDeviceListFigure.ItemSectionViewHolder holder, int position) {
            String mDeviceString = (String) MultiDeviceListFigure.this.mDeviceMap.get(position);
            holder.setItemTitleText(mDeviceString);
        }

        private void initItemOnClickListener(MultiDeviceListFigure.ItemSectionViewHolder holder, int position) {
            holder.setItemClickListener(position);
        }

        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        public int getItemCount() {
            return 7;
        }
    }

    private class ItemSectionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout = null;
        private ImageView itemModelIcon = null;
        private TextView itemTitleText = null;
        /**
         * One listener per holder; it reads the position from the tag at click time instead of
         * capturing it, so a recycled holder reports the position it was last bound to. Each name
         * maps to one stored string, e.g. DP250/DP230 stores DP230; the only name without its own
         * branch, DP620, falls to the final else.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // getTag returns the Integer set in setItemClickListener, and HashMap.get matches
                // it by value against the Integer keys from initDeviceMap.
                String deviceName = (String) MultiDeviceListFigure.this.mDeviceMap.get(ItemSectionViewHolder.this.itemLayout.getTag());
                if (deviceName.equals("DP550/DP520")) {
                    AppPref.setChosenDeviceModel("DP550");
                } else if (deviceName.equals("DP250/DP230")) {
                    AppPref.setChosenDeviceModel("DP230");
                } else if (deviceName.equals("DP200")) {
                    AppPref.setChosenDeviceModel("DP200");
                } else if (deviceName.equals("DP130")) {
                    AppPref.setChosenDeviceModel("DP130");
                } else if (deviceName.equals("DP50")) {
                    AppPref.setChosenDeviceModel("DP50");
                } else if (deviceName.equals("DP10")) {
                    AppPref.setChosenDeviceModel("DP5540");
                } else {
                    AppPref.setChosenDeviceModel("DP620");
                }

                MultiDeviceListFigure.this.getAliveMainActivity().switchToWifiConnectingTutorialFigure();
            }
        };

        private ItemSectionViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            this.itemModelIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            this.itemTitleText = (TextView) itemView.findViewById(R.id.item_title);
        }

        /**
         * The tag written here is the only way the shared listener learns which tile was tapped.
         */
        protected void setItemClickListener(int position) {
            this.itemLayout.setTag(position);
            this.itemLayout.setOnClickListener(this.onClickListener);
        }

        protected void setItemTitleText(String title) {
            this.itemTitleText.setText(title);
        }

        protected void setItemModelIcon(int imgRsc) {
            this.itemModelIcon.setImageResource(imgRsc);
        }

        /**
         * Left-column tiles (odd positions) get a wide left and narrow right margin, right-column
         * tiles the reverse, and position 0 gets wide sides plus the large top gap. A position
         * outside 0 to 6 would keep its existing margins.
         */
        protected void setItemLayoutParams(int position) {
            int mItemMarginLeftWide = (int) UnitConverter.convertPixelToDp(30.0F);
            int mItemMarginRightWide = (int) UnitConverter.convertPixelToDp(30.0F);
            int mItemMarginTopLarge = (int) UnitConverter.convertPixelToDp(45.0F);
            int mItemMarginTopNarrow = (int) UnitConverter.convertPixelToDp(10.0F);
            int mItemMarginBottomSmall = (int) UnitConverter.convertPixelToDp(10.0F);
            int mItemMarginBottomNarrow = (int) UnitConverter.convertPixelToDp(10.0F);
            int mItemMarginLeftNarrow = (int) UnitConverter.convertPixelToDp(10.0F);
            int mItemMarginRightNarrow = (int) UnitConverter.convertPixelToDp(10.0F);
            ViewGroup.MarginLayoutParams mItemParams = (ViewGroup.MarginLayoutParams) this.itemLayout.getLayoutParams();
            switch (position) {
                case 0:
                    mItemParams.setMargins(mItemMarginLeftWide, mItemMarginTopLarge, mItemMarginRightWide, mItemMarginBottomNarrow);
                    break;
                case 1:
                    mItemParams.setMargins(mItemMarginLeftWide, mItemMarginTopNarrow, mItemMarginRightNarrow, mItemMarginBottomNarrow);
                    break;
                case 2:
                    mItemParams.setMargins(mItemMarginLeftNarrow, mItemMarginTopNarrow, mItemMarginRightWide, mItemMarginBottomNarrow);
                    break;
                case 3:
                    mItemParams.setMargins(mItemMarginLeftWide, mItemMarginTopNarrow, mItemMarginRightNarrow, mItemMarginBottomNarrow);
                    break;
                case 4:
                    mItemParams.setMargins(mItemMarginLeftNarrow, mItemMarginTopNarrow, mItemMarginRightWide, mItemMarginBottomNarrow);
                    break;
                case 5:
                    mItemParams.setMargins(mItemMarginLeftWide, mItemMarginTopNarrow, mItemMarginRightNarrow, mItemMarginBottomSmall);
                    break;
                case 6:
                    mItemParams.setMargins(mItemMarginLeftNarrow, mItemMarginTopNarrow, mItemMarginRightWide, mItemMarginBottomSmall);
            }

            // Tile height is half the shorter screen side, so it is the same in portrait and
            // landscape; e.g. a 1080x2340 display gives min 1080 and a height of 540 pixels.
            DisplayMetrics metrics = new DisplayMetrics();
            AppUtils.getDefaultDisplay(MultiDeviceListFigure.this.getAliveMainActivity()).getMetrics(metrics);
            int deviceWidth = metrics.widthPixels;
            int deviceHeight = metrics.heightPixels;
            int listHeight = deviceWidth < deviceHeight ? deviceWidth : deviceHeight;
            mItemParams.height = listHeight / 2;
            // Setting the params back is what applies the new margins and height on the next
            // layout pass.
            this.itemLayout.setLayoutParams(mItemParams);
        }
    }
}
