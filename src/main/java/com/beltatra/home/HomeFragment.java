/*
 * Shows a store's menu feed as a recycler list in one of three modes chosen by fragment arguments:
 * the normal home feed, a section-variant feed, or search results. onCreateView binds the views,
 * then either renders a cached feed JSON from preferences or calls fetchFeed. Every response goes
 * through handleFeedResponse, which hands the rows to buildMenuSections to build a new adapter.
 * Item, section and cart actions are forwarded to the host activity by its type. Some state is
 * shared through static fields on HomeActivity, such as popularList, menuItemIdMap, searchItemList
 * and the selected section id.
 */
package com.beltatra.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.beltatra.R;
import com.beltatra.activity.HomeActivity;
import com.beltatra.activity.MenuSectionActivity;
import com.beltatra.activity.MenuSectionVariantsActivity;
import com.beltatra.activity.SearchActivityV2;
import com.beltatra.adapter.BannerAdapter;
import com.beltatra.adapter.MenuSectionAdapter;
import com.beltatra.database.DatabaseUtil;
import com.beltatra.helper.AppUtil;
import com.beltatra.helper.NavigateUtil;
import com.beltatra.helper.UenPreferences;
import com.beltatra.helper.home.HomeTemplateUtil;
import com.beltatra.helper.logs.BLog;
import com.beltatra.helper.retrofit.UenApiClient;
import com.beltatra.helper.retrofit.UenApiInterface;
import com.beltatra.helper.retrofit.UenApiUtil;
import com.beltatra.interfaces.BannerCallback;
import com.beltatra.interfaces.ListItem;
import com.beltatra.interfaces.SuccessCallback;
import com.beltatra.listener.menu.NotifyAdapterListener;
import com.beltatra.model.LocationModel;
import com.beltatra.model.MenuItemModel;
import com.beltatra.model.MenuSectionModel;
import com.beltatra.model.ParentChildModel;
import com.beltatra.model.PopMenuSectionModel;
import com.beltatra.model.SearchItemResponseModel;
import com.beltatra.model.TemplateModel;
import com.beltatra.model.cart.CartItemModel;
import com.beltatra.model.response.feed.FeedMenuModel;
import com.beltatra.model.response.feed.FeedResponseModel;
import com.beltatra.model.response.feed.FeedRowsModel;
import com.beltatra.model.response.order_action.OrderActionResponse;
import com.beltatra.views.expandable.ExpandCollapseListener;

import okhttp3.ResponseBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the NotifyAdapterListener given to each MenuSectionAdapter, through the listener field,
 * and as the BannerCallback given to BannerAdapter in buildMenuSections.
 */
public class HomeFragment extends BaseFragment implements NotifyAdapterListener, BannerCallback {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Set once in onCreate from getActivity(). Every forwarding method checks its type with
     * instanceof, so a host of any other type makes those calls do nothing, or return null or 0.
     */
    private Activity hostActivity;
    private ArrayList<ListItem> itemList = new ArrayList<>();
    /**
     * Created first in bindViews over the still-empty menuSectionModels, so that onActivityCreated
     * and onSaveInstanceState have an adapter before any feed arrives. It is replaced by a fresh
     * adapter on every buildMenuSections, and only that one is set on menuRecycler.
     */
    private MenuSectionAdapter menuAdapter;
    private UenPreferences prefs;
    /**
     * Holds this same fragment, assigned in onCreate, so the anonymous listeners and adapters can
     * be given the fragment as a NotifyAdapterListener.
     */
    private NotifyAdapterListener listener;
    /**
     * Cancelled in onDestroyView when set.
     */
    private Call<OrderActionResponse> orderActionCall;
    /**
     * The feed request fetchFeed enqueued most recently, kept so onDestroyView can cancel it. It
     * is typed with a wildcard because the section-variant path returns a FeedResponseModel call
     * and the static path a ResponseBody call.
     */
    private Call<?> feedApiCall;
    /**
     * Only the newest search request is kept; searchItems cancels the previous one before
     * replacing it.
     */
    private Call<SearchItemResponseModel> searchCall;
    /**
     * One entry per feed section, built in handleFeedResponse with the section's starting position
     * in the flattened item count. scrollToSection searches it by section id.
     */
    private List<PopMenuSectionModel> popMenuSectionModels = new ArrayList<>();
    /**
     * Backs MenuSectionAdapter. After a build it holds placeholder header entries (reviews,
     * banners, popular, static title), then each section that has items, then one trailing
     * empty-view entry.
     */
    private List<MenuSectionModel> menuSectionModels = new ArrayList<>();
    /**
     * Name, id and image of every feed section, including sections without items. The menu card
     * sends it to MenuSectionActivity.
     */
    private List<MenuSectionModel> sectionModels = new ArrayList<>();

    private View rootView;
    private LinearLayout gifLayout, headerLayout, searchLayout, changeStoreLayout, vegSwitchLayout, vegLayout,noDataLayout;
    private LinearLayout cartLayout;

    private LinearLayoutManager layoutManager;

    private TextView storeNameText, noDataOpenText, refreshMenuText;
    private EditText searchEdit;

    private GifView gifView;

    private ImageView navIcon, closeImage, backImage;
    private Switch vegSwitch;

    private CardView menuCardView, searchCard;

    private RecyclerView menuRecycler, bannerRecycler;

    /**
     * The same object as this, set in onCreate, and passed to each MenuSectionAdapter as its
     * owning fragment.
     */
    private HomeFragment owner;
    /**
     * Replaced by the feed's popular title on each load, falling back to "Popular" when the feed
     * gives none.
     */
    private String popularTitle = "Popular";
    /**
     * hasBanners and hasPopular are reset and set by buildMenuSections and pick the scroll offset
     * in scrollToSection. isSectionVariantFeed and isSearch come from the arguments.
     * userToggledVeg is set by a touch on the veg switch, so that only a user change, not a
     * programmatic setChecked, makes setVegMode refetch.
     */
    private boolean hasBanners = false, hasPopular = false, isSectionVariantFeed = false, isSearch = false, userToggledVeg = false;
    /**
     * Read from the arguments. fetchFeed uses its id in section-variant mode, so that mode needs
     * this argument.
     */
    private MenuSectionModel sectionModel;

    /**
     * When non-empty, it replaces the current business id in the static feed URL. A null from a
     * missing argument falls back the same way, because the check uses TextUtils.isEmpty.
     */
    private String businessUri = "";
    /**
     * Compared with "section" when a result code of 122 comes back in onActivityResult.
     */
    private String source = "";
    /**
     * Stays null until a feed with a non-empty templates list has been built.
     */
    private List<TemplateModel> templates;


    /**
     * Mirrors the saved showVeg preference into the switch. Because bindViews has already attached
     * the change listener, setChecked runs setVegMode. That call writes the same value back and
     * does not refetch, since userToggledVeg is still false.
     */
    private void initVegSwitch() {
        if (prefs.getShowVeg()) {
            vegSwitch.setChecked(true);
        } else {
            vegSwitch.setChecked(false);
        }

        // A business whose pureVegetarian value is exactly "1" shows the veg label and hides the
        // switch. Any other value, including empty or null, shows the switch instead.
        if (!TextUtils.isEmpty(prefs.getCurrentBusiness().getPureVegetarian())) {
            if (prefs.getCurrentBusiness().getPureVegetarian().equals("1")) {
                setVegLayoutVisible(true);
                vegSwitchLayout.setVisibility(View.GONE);
            } else {
                setVegLayoutVisible(false);
                vegSwitchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setVegLayoutVisible(false);
            vegSwitchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs rootView to be inflated and prefs, owner, listener and hostActivity to be set, so it
     * runs only from onCreateView after onCreate. It wires every click handler, sets up search
     * mode, creates the first adapter and the layout managers, and finally syncs the header, store
     * name and veg switch.
     */
    private void bindViews() {
        closeImage = rootView.findViewById(R.id.close_img);
        backImage = rootView.findViewById(R.id.back_img);
        searchCard = rootView.findViewById(R.id.search_card);
        searchEdit = rootView.findViewById(R.id.search_edt);
        headerLayout = rootView.findViewById(R.id.home_header_ll);
        refreshMenuText = rootView.findViewById(R.id.refresh_menu_txt);
        storeNameText = rootView.findViewById(R.id.store_name);
        searchLayout = rootView.findViewById(R.id.search_ll);
        changeStoreLayout = rootView.findViewById(R.id.change_store_ll);
        navIcon = rootView.findViewById(R.id.nav_ic);
        vegSwitchLayout = rootView.findViewById(R.id.veg_switch_ll);
        vegLayout = rootView.findViewById(R.id.veg_ll);
        vegSwitch = rootView.findViewById(R.id.veg_switch);
        RecyclerView popularRecycler = rootView.findViewById(R.id.popular_recycler);
        noDataLayout = rootView.findViewById(R.id.no_data_ll);
        bannerRecycler = rootView.findViewById(R.id.banner_recycler);
        menuCardView = rootView.findViewById(R.id.menu_cardview);
        gifLayout = rootView.findViewById(R.id.gif_ll);
        gifView = rootView.findViewById(R.id.gif_progressbar);
        TextView cartPriceText = rootView.findViewById(R.id.cart_price_txt);
        TextView cartCountText = rootView.findViewById(R.id.cart_item_count_txt);
        cartLayout = rootView.findViewById(R.id.cart_ll);
        LinearLayout noNetworkLayout = rootView.findViewById(R.id.no_network);
        noDataOpenText = rootView.findViewById(R.id.no_data_open);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        menuRecycler = rootView.findViewById(R.id.token_recycler);


        gifView.setImageResource(R.drawable.giphy_pz);
        storeNameText.setSelected(true);

        // Search mode starts a query on every edit once the text reaches 3 characters and hides
        // the list below that. For example, typing "pan" sends a request on the third key. Typing
        // a fourth character sends another request, which cancels the first in searchItems.
        // Deleting back to "pa" hides the results.
        if (isSearch) {
            searchCard.setVisibility(View.VISIBLE);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() >= 3) {
                        searchItems(s.toString());
                    } else {
                        menuRecycler.setVisibility(View.GONE);
                    }
                }
            });

            searchEdit.requestFocus();
        } else {
            searchCard.setVisibility(View.GONE);
        }

        // Clearing the text fires afterTextChanged with length 0, which hides the result list.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        // Back closes the whole host activity, not just this fragment.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.finish();
            }
        });

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The navigation drawer can only be opened when the host is HomeActivity; other hosts
        // ignore the tap.
        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hostActivity instanceof HomeActivity) {
                    ((HomeActivity) hostActivity).openNavigation();
                }
            }
        });

        // Passes the static template and popular lists from HomeActivity to the search screen. A
        // business feedFlow of exactly "1" opens SearchActivityV2; any other value, including
        // empty, opens the older search screen.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("template_list", (Serializable) HomeActivity.getTemplateList());
                bundle.putSerializable("popular_list", (Serializable) HomeActivity.popularList);

                String feedFlow = prefs.getCurrentBusiness().getFeedFlow();
                if (!TextUtils.isEmpty(feedFlow) && feedFlow.equals("1")) {
                    NavigateUtil.navigateToSearchActivityV2(hostActivity, bundle);
                } else {
                    NavigateUtil.navigateToSearchActivity(hostActivity, bundle);
                }
            }
        });

        changeStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBackButton", true);
                NavigateUtil.navigateToStoreSelector(hostActivity, bundle);
            }
        });

        // Lets the user retry the network load from the no-data screen.
        refreshMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchFeed();
            }
        });

        // This adapter is not attached to menuRecycler. It exists so onActivityCreated and
        // onSaveInstanceState have a non-null adapter before the first build.
        menuAdapter = new MenuSectionAdapter(hostActivity, menuSectionModels, owner,listener);
        // Kept in a field because scrollToSection scrolls through it. The adapters built later
        // reuse this manager, since the recycler keeps it.
        layoutManager = new LinearLayoutManager(hostActivity);
        menuRecycler.setLayoutManager(layoutManager);

        LinearLayoutManager bannerLayoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
        bannerRecycler.setLayoutManager(bannerLayoutManager);

        // Opens the section list only after a feed has filled sectionModels. The chosen section
        // comes back through onActivityResult.
        menuCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sectionModels != null && sectionModels.size() > 0) {
                    Intent intent = new Intent(hostActivity, MenuSectionActivity.class);
                    intent.putExtra("menu_section_list", (Serializable) sectionModels);
                    // request code 204 is handled in onActivityResult
                    hostActivity.startActivityForResult(intent, 204);
                }
            }
        });

        vegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setVegMode(isChecked);
            }
        });

        // On a user tap the touch listener runs before the checked change, so userToggledVeg is
        // already true when setVegMode runs. Returning false lets the switch still handle the
        // touch and toggle itself.
        vegSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userToggledVeg = true;
                return false;
            }
        });


        // Shown as "locality, city", for example "Indiranagar, Bengaluru".
        storeNameText.setText(prefs.getCurrentBusiness().getLocality() + ", " + prefs.getCurrentBusiness().getCity());

        // The store header is hidden in both section-variant and search modes; only the home feed
        // shows it.
        if (isSectionVariantFeed || isSearch) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }

        // Runs after the veg listeners are attached, so its setChecked goes through setVegMode
        // without a fetch.
        initVegSwitch();

        BLog.e("DatabaseUtil", "All Size - " + DatabaseUtil.getAllCartItemsFromDb().size());
    }

    /**
     * Reports the mode read from the arguments in onCreate.
     */
    public boolean isSearchMode() {
        return isSearch;
    }

    public boolean isSectionVariantFlow() {
        return isSectionVariantFeed;
    }

    /**
     * onCreateView has already run, so the state is restored into whichever adapter menuAdapter
     * holds at this point. That is the one from bindViews, or the one buildMenuSections made if a
     * cached feed was rendered synchronously in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        menuAdapter.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * With RESULT_OK and request 204, the chosen section's id is stored in HomeActivity's static
     * selection. The next scrollToSection call reads that id and then clears it. A missing intent
     * or section model leaves the selection unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(TAG, "onActivityResult");
        BLog.e(TAG, "requestCode - " + requestCode);
        BLog.e(TAG, "resultCode - " + resultCode);
        BLog.e(TAG, "data - " + data);

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 204) {
                if (data != null) {
                    MenuSectionModel sectionModel = (MenuSectionModel) data.getSerializableExtra("menu_section");
                    BLog.e(TAG, "onActivityResult menuSectionModel - " + sectionModel);
                    if (sectionModel != null) {
                        BLog.e(TAG, "onActivityResult menuSectionModel name - " + sectionModel.getSectionName());
                        BLog.e(TAG, "onActivityResult menuSectionModel id - " + sectionModel.getId());

                        HomeActivity.setSelectedSectionId(sectionModel.getId());
                    }
                }
            }
        } else if (resultCode == 122) {
            BLog.e(TAG, "source - " + source);
            // Result code 122 acts only when this fragment was opened with source "section": it
            // clears the section on the host and closes the host.
            if (source.equals("section")) {
                onSectionCleared();
                hostActivity.finish();
            }
        }
    }

    /**
     * Sets every field that bindViews and fetchFeed read, before any view exists. Missing argument
     * keys leave the defaults: both mode flags false and source empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        owner = this;
        hostActivity = getActivity();
        prefs = new UenPreferences(hostActivity);
        listener = this;

        if (getArguments() != null) {
            sectionModel = (MenuSectionModel) getArguments().getSerializable("menu_section_model");
            businessUri = getArguments().getString("business_uri");
            if (getArguments().containsKey("isSectionVariantFeedFlow")) {
                isSectionVariantFeed = getArguments().getBoolean("isSectionVariantFeedFlow");
            }
            if (getArguments().containsKey("source")) {
                source = getArguments().getString("source");
            }

            if (getArguments().containsKey("isSearch")) {
                isSearch = getArguments().getBoolean("isSearch");
            }
        }
    }

    /**
     * Section-variant mode always hits the network. Search mode loads nothing until the user types
     * 3 characters. The home feed first tries the cached JSON.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        bindViews();

        if (isSectionVariantFeed) {
            fetchFeed();
        } else {
            if (!isSearch) {
                String latestFeed = "";
                // Whole hours since the epoch; for example, 5,400,000 ms gives hour 1.
                int hour = (int) TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis());
                // reuse the cached feed only within the same hour (counted from the epoch, so not
                // the same hour of another day) and for the same business
                if (prefs.getFeedResponseTime() == hour && prefs.getFeedResponseBusinessId().equals(prefs.getCurrentBusiness().getId())) {
                    // This JSON is written by fetchFeed's static path. An empty string or a parse
                    // failure falls back to a network fetch.
                    latestFeed = prefs.getFeedResponse();
                    if (!TextUtils.isEmpty(latestFeed)) {
                        Gson gson = new Gson();
                        try {
                            FeedResponseModel feedResponseModel = gson.fromJson(latestFeed, FeedResponseModel.class);
                            handleFeedResponse(feedResponseModel);
                        } catch (Exception e) {
                            fetchFeed();
                        }
                    } else {
                        fetchFeed();
                    }
                } else {
                    fetchFeed();
                }
            }
        }

        return rootView;
    }

    /**
     * Retrofit delivers onFailure instead of onResponse to a cancelled call, so a pending feed
     * response no longer renders into the destroyed views.
     */
    @Override
    public void onDestroyView() {
        if (orderActionCall != null) {
            orderActionCall.cancel();
        }
        if (feedApiCall != null) {
            feedApiCall.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pairs with onActivityCreated, which hands the same bundle back to the adapter.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        menuAdapter.onSaveInstanceState(outState);
    }

    /**
     * In section-variant and search modes the section card stays gone whatever visibility is
     * requested.
     */
    private void setMenuCardVisibility(int visibility) {
        if (isSectionVariantFeed || isSearch) {
            menuCardView.setVisibility(View.GONE);
        } else {
            menuCardView.setVisibility(visibility);
        }
    }


    /**
     * Returns null when the host is none of the three known activity types.
     */
    public ParentChildModel findParentChild(String itemId) {
        if (hostActivity instanceof HomeActivity) {
            return ((HomeActivity) hostActivity).findParentChild(itemId);
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            return ((MenuSectionVariantsActivity) hostActivity).findParentChild(itemId);
        } else if (hostActivity instanceof SearchActivityV2) {
            return ((SearchActivityV2) hostActivity).findParentChild(itemId);
        }

        return null;
    }

    /**
     * The calls below up to refreshActivityMenu forward to the matching host type and do nothing
     * for any other host.
     */
    public void showItemDetail(MenuItemModel model) {
        if (hostActivity instanceof HomeActivity) {
            ((HomeActivity) hostActivity).showItemDetail(model);
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            ((MenuSectionVariantsActivity) hostActivity).showItemDetail(model);
        } else if (hostActivity instanceof SearchActivityV2) {
            ((SearchActivityV2) hostActivity).showItemDetail(model);
        }
    }

    public void selectSection(String sectionId) {
        if (hostActivity instanceof HomeActivity) {
            ((HomeActivity) hostActivity).selectSection(sectionId);
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            ((MenuSectionVariantsActivity) hostActivity).selectSection(sectionId);
        } else if (hostActivity instanceof SearchActivityV2) {
            ((SearchActivityV2) hostActivity).selectSection(sectionId);
        }
    }

    public void refreshActivityMenu() {
        if (hostActivity instanceof HomeActivity) {
            ((HomeActivity) hostActivity).refreshMenu();
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            ((MenuSectionVariantsActivity) hostActivity).refreshMenu();
        } else if (hostActivity instanceof SearchActivityV2) {
            ((SearchActivityV2) hostActivity).refreshMenu();
        }
    }

    /**
     * Returns at once when there is no connection, leaving the current list and loader as they
     * are. Otherwise it shows the loader, resets HomeActivity.feedLoaded, and enqueues one of two
     * requests. Both end in handleFeedResponse, or in the no-data view or a toast.
     */
    public void fetchFeed() {
        if (!AppUtil.check_internet(hostActivity, true, false)) {
            return;
        }

        HomeActivity.feedLoaded = false;
        gifLayout.setVisibility(View.VISIBLE);
        UenApiInterface uai = UenApiClient.create();
        String businessId = "";
        // The businessUri override applies only to the static feed URL; the section-variant
        // request below always uses the current business id.
        if (TextUtils.isEmpty(businessUri)) {
            businessId = prefs.getCurrentBusiness().getId();
        } else {
            businessId = businessUri;
        }

        // Section-variant feeds come back already parsed into FeedResponseModel and are not
        // written to the preference cache.
        if (isSectionVariantFeed) {
            Call<FeedResponseModel> variantCall = uai.getSectionVariantFeedsApi(prefs.getCurrentBusiness().getId(), sectionModel.getId());
            feedApiCall = variantCall;
            variantCall.enqueue(new Callback<FeedResponseModel>() {
                @Override
                public void onResponse(Call<FeedResponseModel> call, Response<FeedResponseModel> response) {
                    gifLayout.setVisibility(View.GONE);

                    // A missing body only shows a toast; the loader is hidden and the previous
                    // list stays.
                    if (response == null || response.body() == null) {
                        AppUtil.showToast(hostActivity, getString(R.string.something_went_wrong));
                        return;
                    }

                    FeedResponseModel feedResponseModel = response.body();
                    handleFeedResponse(feedResponseModel);
                }

                @Override
                public void onFailure(Call<FeedResponseModel> call, Throwable t) {
                    t.printStackTrace();
                    gifLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Call<ResponseBody> feedCall = null;

            // The saved veg preference picks both the veg-only endpoint and the veg flag in the
            // URL. Because the Accept-Encoding header is set by hand, OkHttp does not unzip the
            // body itself, which is why onResponse checks the encoding and decompresses the body
            // below.
            if (prefs.getShowVeg()) {
                feedCall = uai.getStaticFeedVegOnlyApi(HomeTemplateUtil.getFeedUrl(prefs.getBusinessFeedVer(), businessId, true), new HashMap<String, String>() {
                    {
                        put("Accept-Encoding", "gzip");
                    }
                });
            } else {
                feedCall = uai.getStaticFeedApi(HomeTemplateUtil.getFeedUrl(prefs.getBusinessFeedVer(), businessId, false), new HashMap<String, String>() {
                    {
                        put("Accept-Encoding", "gzip");
                    }
                });
            }

            feedApiCall = feedCall;
            feedCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    gifLayout.setVisibility(View.GONE);

                    // Both branches store the raw JSON under the current business id before
                    // parsing, and onCreateView later reuses it within the same hour. If that JSON
                    // cannot be parsed, onCreateView's catch falls back to fetchFeed.
                    if (response.isSuccessful() && response != null && response.body() != null) {
                        FeedResponseModel feedResponseModel = null;
                        if (UenApiUtil.bodyGZIPEncoded(response.headers())) {
                            try {
                                String responseString = UenApiUtil.parseGZIPString(response.body().byteStream());

                                if (!TextUtils.isEmpty(responseString)) {
                                    BLog.e(TAG, "response json string - " + responseString);
                                    prefs.setFeedResponseToPref(responseString, prefs.getCurrentBusiness().getId());
                                    feedResponseModel = new Gson().fromJson(responseString, FeedResponseModel.class);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "GZIP Exception - " + call.request().url().toString());
                                e.printStackTrace();
                            }
                        } else {
                            Gson gson = new Gson();
                            try {
                                String responseString = response.body().string();
                                BLog.e(TAG, "response string - " + responseString);
                                prefs.setFeedResponseToPref(responseString, prefs.getCurrentBusiness().getId());
                                feedResponseModel = gson.fromJson(responseString, FeedResponseModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // If parsing failed, feedResponseModel is still null. handleFeedResponse
                        // ignores a null model, so apart from the hidden loader the screen stays
                        // as it was, and a toast tells the user.
                        if (feedResponseModel == null) {
                            AppUtil.showToast(hostActivity, getString(R.string.something_went_wrong));
                        }
                        handleFeedResponse(feedResponseModel);
                    } else {
                        menuRecycler.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);

                        noDataOpenText.setText(getString(R.string.something_went_wrong));
                        UenApiUtil.initiateDebugApi(hostActivity, prefs.getUserData().getId(), prefs.getCurrentBusiness().getId(), call.request().url().toString(), "", null);
                    }
                }

                // Also runs when onDestroyView cancels the call. The isAdded check keeps getString
                // from running on a detached fragment, where it would throw.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    gifLayout.setVisibility(View.GONE);
                    setMenuCardVisibility(View.GONE);

                    if (isAdded() && hostActivity != null) {
                        AppUtil.showToast(hostActivity, getString(R.string.something_went_wrong));
                    }
                }
            });
        }
    }

    /**
     * Holds the last feed's popular title, or "Popular".
     */
    public String getPopularTitle() {
        return popularTitle;
    }

    /**
     * Null until a feed with templates has been built.
     */
    public List<TemplateModel> getTemplates() {
        return templates;
    }

    /**
     * Returns null when the host is none of the three known types.
     */
    public List<MenuItemModel> getMenuItems() {
        if (hostActivity instanceof HomeActivity) {
            return ((HomeActivity) hostActivity).getMenuItems();
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            return ((MenuSectionVariantsActivity) hostActivity).getMenuItems();
        } else if (hostActivity instanceof SearchActivityV2) {
            return ((SearchActivityV2) hostActivity).getMenuItems();
        }

        return null;
    }

    /**
     * Returns 0 when the host is none of the three known types.
     */
    public int getMenuCount() {
        if (hostActivity instanceof HomeActivity) {
            return ((HomeActivity) hostActivity).getMenuCount();
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            return ((MenuSectionVariantsActivity) hostActivity).getMenuCount();
        } else if (hostActivity instanceof SearchActivityV2) {
            return ((SearchActivityV2) hostActivity).getMenuCount();
        }

        return 0;
    }

    public void onSectionCleared() {
        if (hostActivity instanceof HomeActivity) {
            ((HomeActivity) hostActivity).onSectionCleared();
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            ((MenuSectionVariantsActivity) hostActivity).onSectionCleared();
        } else if (hostActivity instanceof SearchActivityV2) {
            ((SearchActivityV2) hostActivity).onSectionCleared();
        }
    }

    /**
     * Does nothing unless the fragment is attached and the rows hold a non-empty menu. It appends
     * to menuSectionModels, which handleFeedResponse cleared just before. For example, in home
     * mode a feed with banners and popular items but no reviews yields: banner, popular, static
     * title, each section with items, then the trailing empty view.
     */
    private void buildMenuSections(FeedRowsModel rows) {
        if (isAdded() && hostActivity != null && rows != null && rows.getMenu() != null && rows.getMenu().size() > 0) {
            List<FeedMenuModel> menuList = rows.getMenu();
            // Reset on every build, so scrollToSection offsets by the header rows of the current
            // feed and not a previous one.
            hasBanners = false;
            hasPopular = false;

            // A non-null reviews value adds its row even when the list is empty, unlike banners
            // and popular, which need at least one entry.
            if (rows.getReviews() != null) {
                ArrayList<MenuItemModel> menuItemModels = new ArrayList<>();
                MenuSectionModel reviewDummyModel = new MenuSectionModel();

                reviewDummyModel.setReviews(rows.getReviews());
                reviewDummyModel.setMenuItemModelList(menuItemModels);
                menuSectionModels.add(reviewDummyModel);
            }

            if (rows.getBanners() != null && rows.getBanners().size() > 0) {
                ArrayList<MenuItemModel> menuItemModels = new ArrayList<>();
                MenuSectionModel bannerDummyModel = new MenuSectionModel();

                bannerDummyModel.setBanners(rows.getBanners());
                bannerDummyModel.setMenuItemModelList(menuItemModels);
                bannerDummyModel.setAddStaticTitle(false);
                menuSectionModels.add(bannerDummyModel);

                hasBanners = true;
            }

            if (rows.getPopular() != null && rows.getPopular().size() > 0) {
                // The static list, which the search click in bindViews sends on, is emptied and
                // then pointed at this feed's popular list.
                HomeActivity.popularList.clear();

                ArrayList<MenuItemModel> menuItemModels = new ArrayList<>();
                MenuSectionModel popularDummyModel = new MenuSectionModel();

                popularDummyModel.setPopular(rows.getPopular());
                popularDummyModel.setMenuItemModelList(menuItemModels);
                popularDummyModel.setAddStaticTitle(false);
                menuSectionModels.add(popularDummyModel);

                hasPopular = true;

                HomeActivity.popularList = rows.getPopular();
            }

            // The static title row exists only in home mode, so section-variant and search lists
            // start directly with their sections.
            if (!isSectionVariantFeed && !isSearch) {
                MenuSectionModel menuDummyModel = new MenuSectionModel();
                menuDummyModel.setMenuItemModelList(new ArrayList<>());
                menuDummyModel.setAddStaticTitle(true);
                menuSectionModels.add(menuDummyModel);
            }


            // Templates reach only a HomeActivity host; the other hosts are left without them.
            if (rows.getTemplates() != null && rows.getTemplates().size() > 0) {
                templates = rows.getTemplates();

                if (hostActivity instanceof HomeActivity) {
                    ((HomeActivity) hostActivity).setTemplates(this.templates);
                } else if (hostActivity instanceof MenuSectionVariantsActivity) {

                } else if (hostActivity instanceof SearchActivityV2) {

                }
            }

            // Sections with a null or empty item list get no row here, although sectionModels and
            // popMenuSectionModels still include them.
            for (int i = 0; i < menuList.size(); i++) {
                List<MenuItemModel> itemsList = menuList.get(i).getItems();
                MenuSectionModel menuSectionModel = new MenuSectionModel();

                menuSectionModel.setSectionName(menuList.get(i).getSectionName());
                menuSectionModel.setId(menuList.get(i).getSectionId());
                if (itemsList != null && itemsList.size() > 0) {
                    menuSectionModel.setMenuItemModelList(itemsList);
                    menuSectionModels.add(menuSectionModel);
                }
            }

            // Every build ends with one entry flagged to show the empty view.
            MenuSectionModel menuDummyModel = new MenuSectionModel();
            ArrayList<MenuItemModel> menuItemModels = new ArrayList<>();

            menuDummyModel.setShowEmptyView(true);
            menuDummyModel.setMenuItemModelList(menuItemModels);
            menuSectionModels.add(menuDummyModel);

            // A new adapter replaces the previous one on every build; expand and collapse events
            // are only logged.
            menuAdapter = new MenuSectionAdapter(hostActivity, menuSectionModels, owner,listener);
            menuAdapter.setOnExpandCollapseListener(new ExpandCollapseListener() {
                @Override
                public void onListItemCollapsed(int position) {
                    BLog.e(TAG, "onListItemCollapsed position - " + position);
                }

                @Override
                public void onListItemExpanded(int position) {
                    BLog.e(TAG, "onListItemExpanded position - " + position);
                }
            });
            menuRecycler.setAdapter(menuAdapter);

            // Gets the feed's banner list as it is, which can be null or empty, with this fragment
            // as its BannerCallback.
            BannerAdapter bannerAdapter = new BannerAdapter(hostActivity, rows.getBanners(),this);
            bannerRecycler.setAdapter(bannerAdapter);
        }
    }


    /**
     * The null check lets this run before bindViews has found vegLayout.
     */
    public void setVegLayoutVisible(boolean visible) {
        if (vegLayout != null) {
            if (visible) {
                vegLayout.setVisibility(View.VISIBLE);
            } else {
                vegLayout.setVisibility(View.GONE);
            }
        }
    }

    public void addMenuItem(MenuItemModel itemModel) {
        if (hostActivity instanceof HomeActivity) {
            ((HomeActivity) hostActivity).addMenuItem(itemModel);
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            ((MenuSectionVariantsActivity) hostActivity).addMenuItem(itemModel);
        } else if (hostActivity instanceof SearchActivityV2) {
            ((SearchActivityV2) hostActivity).addMenuItem(itemModel);
        }
    }

    /**
     * A null item is ignored and not forwarded.
     */
    public void removeMenuItem(MenuItemModel itemModel) {
        if (itemModel != null) {
            if (hostActivity instanceof HomeActivity) {
                ((HomeActivity) hostActivity).removeMenuItem(itemModel);
            } else if (hostActivity instanceof MenuSectionVariantsActivity) {
                ((MenuSectionVariantsActivity) hostActivity).removeMenuItem(itemModel);
            } else if (hostActivity instanceof SearchActivityV2) {
                ((SearchActivityV2) hostActivity).removeMenuItem(itemModel);
            }
        }
    }

    /**
     * An empty or null id returns at once. Otherwise the first section whose id matches after
     * trimming and lower-casing gets a scroll posted 200 ms later on the calling thread's looper.
     * The stored selection is cleared whether or not anything matched, so a selection is used only
     * once. Any exception in the search is swallowed, and the selection is still cleared.
     */
    public void scrollToSection(String sectionId) {
        if (TextUtils.isEmpty(sectionId)) {
            return;
        }

        try {
            if (popMenuSectionModels != null && !popMenuSectionModels.isEmpty()) {
                for (int i = 0; i < popMenuSectionModels.size(); i++) {
                    final int index = i;

                    if (sectionId.toLowerCase().trim().equals(popMenuSectionModels.get(index).getSectionId().toLowerCase().trim())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // viewPos comes from handleFeedResponse, where each section counts
                                // 1 plus its item count. For sections A with 3 items and B with 2,
                                // B's viewPos is 4. When the feed had both banners and popular,
                                // the scroll goes to 4 + 5 = 9.
                                int viewPos = popMenuSectionModels.get(index).getViewPosition();
                                BLog.e(TAG, "popupList viewPos - " + viewPos);

                                // offset the position by the header rows placed above the menu sections
                                if (hasBanners && hasPopular) {
                                    BLog.e(TAG, "popupList 1");
                                    layoutManager.scrollToPositionWithOffset(viewPos + 5, 0);
                                } else if (hasBanners) {
                                    BLog.e(TAG, "popupList 2");
                                    layoutManager.scrollToPositionWithOffset(viewPos + 4, 0);
                                } else if (hasPopular) {
                                    BLog.e(TAG, "popupList 3");
                                    layoutManager.scrollToPositionWithOffset(viewPos + 3, 0);
                                } else {
                                    BLog.e(TAG, "popupList 4");
                                    layoutManager.scrollToPositionWithOffset(viewPos + 2, 0);
                                }
                            }
                        }, 200);

                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        HomeActivity.setSelectedSectionId(null);
    }

    /**
     * Skips the scroll when no adapter exists yet. In section-variant mode the pending selection
     * is left for handleFeedResponse's scrollToSection call.
     */
    @Override
    public void notifyAdapterChanged() {
        if (menuAdapter != null) {
            BLog.e(TAG, "onNotifyAdapter");
            if (!isSectionVariantFeed) {
                scrollToSection(HomeActivity.getSelectedSectionId());
            }
        }
    }

    /**
     * Always saves the preference first, because fetchFeed reads it to choose the veg-only
     * endpoint. It refetches only when a touch set userToggledVeg, and resets the flag so the next
     * programmatic change does not fetch.
     */
    public void setVegMode(boolean isChecked) {
        prefs.setShowVeg(isChecked);
        if (userToggledVeg) {
            userToggledVeg = false;
            fetchFeed();
        }
    }

    /**
     * Returns without a request when there is no connection. The matching items are wrapped in a
     * FeedResponseModel that has only its menu rows set, so they render through handleFeedResponse
     * like a feed. In search mode no static title row is added.
     */
    public void searchItems(String str) {

        if (!AppUtil.check_internet(hostActivity, false, false)) {
            return;
        }

        gifLayout.setVisibility(View.VISIBLE);
        UenApiInterface uai = UenApiClient.create();
        // Only the latest query's results may show, so the previous request is cancelled.
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = uai.searchItemViaStringApi(prefs.getCurrentBusiness().getId(), str);
        searchCall.enqueue(new Callback<SearchItemResponseModel>() {
            @Override
            public void onResponse(Call<SearchItemResponseModel> call, Response<SearchItemResponseModel> response) {
                gifLayout.setVisibility(View.GONE);

                if (response != null && response.body() != null) {
                    SearchItemResponseModel searchItemResponseModel = response.body();

                    if (searchItemResponseModel != null) {
                        FeedResponseModel feedResponseModel = new FeedResponseModel();
                        FeedRowsModel rowsModel = new FeedRowsModel();
                        rowsModel.setMenu(searchItemResponseModel.getItems());
                        feedResponseModel.setRows(rowsModel);

                        // With no results the recycler is hidden, so the previous query's results
                        // don't show.
                        if (searchItemResponseModel.getItems() != null && searchItemResponseModel.getItems().size() > 0) {
                            menuRecycler.setVisibility(View.VISIBLE);
                            handleFeedResponse(feedResponseModel);
                        } else {
                            menuRecycler.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A failure, including the cancellation of an older query, only hides the loader.
            @Override
            public void onFailure(Call<SearchItemResponseModel> call, Throwable t) {
                gifLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null item is ignored.
     */
    public void openItem(MenuItemModel menuItemModel) {
        if (menuItemModel != null) {
            HomeActivity.openItem(menuItemModel);
        }
    }

    public void selectParentChild(String parentId, ParentChildModel parentChildModel) {
        HomeActivity.selectParentChild(parentId, parentChildModel);
    }

    /**
     * A qty of exactly "0" deletes the matching cart row from the local database; any other value
     * adds or updates it. The price (sp) and tax come from menuItem, or are empty when it is null.
     * actualParent is set only when non-empty, and a menu view type of "3" marks the row with
     * isHnh "1". The host's cart is then refreshed before the callback runs, all synchronously.
     * qty must not be null.
     */
    public void updateCartItem(MenuItemModel menuItem, String qty, String parentId, String actualParentId, final String parentItemId, SuccessCallback callback) {
        BLog.e("HomeFrag", "handleAddItemApiCall actualParentId - " + actualParentId);
        BLog.e("HomeFrag", "handleAddItemApiCall parentItemId - " + parentItemId);
        if (qty.equals("0")) {
            BLog.e("HomeFrag", "handleAddItemApiCall 1");
            CartItemModel cartItem = new CartItemModel(parentId, qty, parentItemId, prefs.getCurrentBusiness().getId(), "", "", "");

            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }

            DatabaseUtil.removeCartItemFromDb(cartItem);
        } else {
            BLog.e("HomeFrag", "handleAddItemApiCall 2");
            CartItemModel cartItem = new CartItemModel(parentId, qty, parentItemId, prefs.getCurrentBusiness().getId(), (menuItem != null) ? menuItem.getSp() : "", "", (menuItem != null) ? menuItem.getTax() : "");

            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }

            if (menuItem != null && !TextUtils.isEmpty(menuItem.getMenuViewType()) && menuItem.getMenuViewType().equals("3")) {
                cartItem.setIsHnh("1");
            }

            DatabaseUtil.addCartItemToDb(prefs, cartItem);
        }


        if (hostActivity instanceof HomeActivity) {
            ((HomeActivity) hostActivity).refreshCart();
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            ((MenuSectionVariantsActivity) hostActivity).refreshCart();
        } else if (hostActivity instanceof SearchActivityV2) {
            ((SearchActivityV2) hostActivity).refreshCart();
        }

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Follows the same steps as updateCartItem, but also stores menuMappingId on the cart row in
     * both the delete and the add path.
     */
    public void updateCartItemWithMapping(MenuItemModel menuItem, String qty, String parentId, String actualParentId, final String parentItemId, String menuMappingId, SuccessCallback callback) {
        if (qty.equals("0")) {
            BLog.e("LIS", "LIS:: minus qty zero");
            BLog.e("LIS", "LIS:: minus qty zero - itemId: " + parentId + "    parentItemId: " + parentItemId + "      qty: " + qty);
            BLog.e("LIS", "LIS:: minus actualParentId - " + actualParentId);
            CartItemModel cartItem = new CartItemModel(parentId, qty, parentItemId, prefs.getCurrentBusiness().getId(), "", "", "");
            cartItem.setMappingId(menuMappingId);

            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }

            DatabaseUtil.removeCartItemFromDb(cartItem);
        } else {
            BLog.e("LIS", "LIS:: minus non zero");
            BLog.e("LIS", "LIS:: minus non zero - itemId: " + parentId + "    parentItemId: " + parentItemId + "      qty: " + qty);
            BLog.e("LIS", "LIS:: minus actualParentId - " + actualParentId);
            CartItemModel cartItem = new CartItemModel(parentId, qty, parentItemId, prefs.getCurrentBusiness().getId(), (menuItem != null) ? menuItem.getSp() : "", "", (menuItem != null) ? menuItem.getTax() : "");
            cartItem.setMappingId(menuMappingId);

            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }

            if (menuItem != null && !TextUtils.isEmpty(menuItem.getMenuViewType()) && menuItem.getMenuViewType().equals("3")) {
                cartItem.setIsHnh("1");
            }

            DatabaseUtil.addCartItemToDb(prefs, cartItem);
        }


        if (hostActivity instanceof HomeActivity) {
            ((HomeActivity) hostActivity).refreshCart();
        } else if (hostActivity instanceof MenuSectionVariantsActivity) {
            ((MenuSectionVariantsActivity) hostActivity).refreshCart();
        } else if (hostActivity instanceof SearchActivityV2) {
            ((SearchActivityV2) hostActivity).refreshCart();
        }

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * A null model changes nothing, not even the pending section scroll. Otherwise a menu with
     * rows triggers a full rebuild. Without rows, status 0 or 2 clears the cart and shows the
     * feed's message, and any other status leaves the screen as it is. The pending section scroll
     * runs at the end in every non-null case.
     */
    private void handleFeedResponse(FeedResponseModel model) {
        if (model != null) {
            BLog.e(TAG, "menuItemIdMap - " + HomeActivity.menuItemIdMap.size());

            try {
                // A status of 0 with the exact message "Invalid Token" clears all preferences and
                // sends the user to login. A null message throws inside the try, so it falls
                // through to normal handling.
                if (model.getStatus() == 0 && model.getMsg().equals("Invalid Token")) {
                    prefs.clearPreferences();
                    NavigateUtil.navigateToLogin(hostActivity, true);
                    return;
                }
            } catch (Exception e) {
            }

            if (hostActivity instanceof HomeActivity) {
                ((HomeActivity) hostActivity).updateStoreState(true);
            } else if (hostActivity instanceof MenuSectionVariantsActivity) {

            }

            if (HomeActivity.menuItemIdMap.size() > 0) {

            } else {

            }

            if (model.getRows() != null && model.getRows().getMenu().size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                menuRecycler.setVisibility(View.VISIBLE);

                // Cleared before rebuilding, so repeated loads (refresh, veg toggle, each search
                // response) don't append to the previous results.
                itemList.clear();
                menuSectionModels.clear();
                popMenuSectionModels.clear();
                sectionModels.clear();

                popularTitle = model.getRows().getPopular_title();

                if (TextUtils.isEmpty(popularTitle)) {
                    popularTitle = "Popular";
                }

                int itemPos = 0;

                // An exception in this block ends the loop early. The lists keep whatever they held
                // up to that point, and rendering below still runs.
                try {
                    // Rebuilds the shared search list. An item with a positive variant count
                    // contributes all of its variants instead of itself. An item without variants
                    // is added only when its sp is non-empty and not "0"; for example, an item
                    // with sp "0" and no variants is left out.
                    HomeActivity.searchItemList.clear();
                    for (int i = 0; i < model.getRows().getMenu().size(); i++) {
                        MenuSectionModel sectionModel = new MenuSectionModel();
                        sectionModel.setSectionName(model.getRows().getMenu().get(i).getSectionName());
                        sectionModel.setId(model.getRows().getMenu().get(i).getSectionId());
                        sectionModel.setImage(model.getRows().getMenu().get(i).getImage());

                        sectionModels.add(sectionModel);

                        // itemPos is this section's starting position: each earlier section counts
                        // 1 for itself plus its items. It is stored before being advanced.
                        PopMenuSectionModel popularModel = new PopMenuSectionModel(model.getRows().getMenu().get(i).getSectionName(), model.getRows().getMenu().get(i).getSectionId(), itemPos);
                        popMenuSectionModels.add(popularModel);

                        itemPos++;
                        // A section without an items list counts like an empty one.
                        if (model.getRows().getMenu().get(i).getItems() == null) {
                            continue;
                        }
                        itemPos += model.getRows().getMenu().get(i).getItems().size();

                        for (int j = 0; j < model.getRows().getMenu().get(i).getItems().size(); j++) {
                            MenuItemModel menuItemModel = model.getRows().getMenu().get(i).getItems().get(j);

                            if (menuItemModel != null && menuItemModel.getVariant_count() > 0) {
                                for (int k = 0; k < menuItemModel.getVariants().size(); k++) {
                                    HomeActivity.searchItemList.add(menuItemModel.getVariants().get(k));
                                }
                            } else {
                                if (menuItemModel != null && !TextUtils.isEmpty(menuItemModel.getSp()) && !menuItemModel.getSp().equals("0")) {
                                    HomeActivity.searchItemList.add(menuItemModel);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }

                if (model.getRows() != null && model.getRows().getMenu().size() > 0) {
                    buildMenuSections(model.getRows());
                    setMenuCardVisibility(View.VISIBLE);

                    // The business from the feed becomes the current business but keeps the feed
                    // version stored locally. If the business recorded for the cart database
                    // differs from the new current id, every cart item is removed.
                    if (model.getRows().getBusiness() != null) {
                        LocationModel business = model.getRows().getBusiness();
                        business.setBusinessFeedVer(prefs.getBusinessFeedVer());
                        prefs.setCurrentBusiness(business);

                        if (!prefs.getCurrentDbBusiness().equals(prefs.getCurrentBusiness().getId())) {
                            DatabaseUtil.removeAllCartItemsFromDb();
                        }

                        if (hostActivity instanceof HomeActivity) {
                            ((HomeActivity) hostActivity).updateBusiness(model.getRows().getBusiness());
                        } else if (hostActivity instanceof MenuSectionVariantsActivity) {

                        }
                    }
                } else {
                    menuRecycler.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);

                    noDataOpenText.setText("No Items Available!");
                }

                // Only a HomeActivity host is given time_left and told that the feed has loaded.
                if (hostActivity instanceof HomeActivity) {
                    ((HomeActivity) hostActivity).setTimeLeft(model.getTime_left());
                    ((HomeActivity) hostActivity).onFeedLoaded();
                } else if (hostActivity instanceof MenuSectionVariantsActivity) {

                }
            } else {
                // Without rows or menu items, statuses 0 and 2 both clear the cart and the static
                // item map, hide the list and show the feed's message. Only status 2 also sets
                // HomeActivity's store state to false and shows the message as a toast.
                if (model.getStatus() == 0) {
                    if (hostActivity instanceof HomeActivity) {
                        ((HomeActivity) hostActivity).updateStoreState(true);
                    } else if (hostActivity instanceof MenuSectionVariantsActivity) {

                    }
                    DatabaseUtil.removeAllCartItemsFromDb();

                    setMenuCardVisibility(View.GONE);
                    menuRecycler.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataOpenText.setText(model.getMsg());
                    HomeActivity.menuItemIdMap.clear();
                    if (hostActivity instanceof HomeActivity) {
                        ((HomeActivity) hostActivity).refreshCart();
                    } else if (hostActivity instanceof MenuSectionVariantsActivity) {
                        ((MenuSectionVariantsActivity) hostActivity).refreshCart();
                    } else if (hostActivity instanceof SearchActivityV2) {
                        ((SearchActivityV2) hostActivity).refreshCart();
                    }
                } else if (model.getStatus() == 2) {
                    DatabaseUtil.removeAllCartItemsFromDb();

                    setMenuCardVisibility(View.GONE);
                    menuRecycler.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataOpenText.setText(model.getMsg());
                    HomeActivity.menuItemIdMap.clear();
                    if (hostActivity instanceof HomeActivity) {
                        ((HomeActivity) hostActivity).refreshCart();
                        ((HomeActivity) hostActivity).updateStoreState(false);
                    } else if (hostActivity instanceof MenuSectionVariantsActivity) {
                        ((MenuSectionVariantsActivity) hostActivity).refreshCart();
                    } else if (hostActivity instanceof SearchActivityV2) {
                        ((SearchActivityV2) hostActivity).refreshCart();
                    }
                    AppUtil.showToast(hostActivity, model.getMsg());
                }
            }

            // Applies any section selection stored by onActivityResult; scrollToSection clears it
            // afterwards.
            scrollToSection(HomeActivity.getSelectedSectionId());
        }
    }
}
