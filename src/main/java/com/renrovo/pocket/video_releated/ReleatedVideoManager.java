/*
 * Shared state for related-video playback: the autoplay countdown, the related-items strip, the
 * navigation context stack and flags for autoplay and suggested items. getInstance hands out one
 * lazily built object, and callers use its setters to attach the countdown TextView and the
 * recycler view before calling the show, hide or countdown methods. startCountdown runs a
 * CountDownTimer on the activity's UI thread, and timerSubscription lets an AUTOPLAY_FORCE_STOP
 * name, passed through countdownStatus, cancel it. checkReleatedItems fetches a sections document
 * on a background thread and records whether its first "content" section has items. getSortedList
 * rotates an item list so it starts just after the last watched video.
 */
package com.renrovo.pocket.video_releated;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.BindableHorizontalRecyclerViewReleated;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReleatedVideoManager implements INotifyPropertyChanged{

    /**
     * Shared instance created on the first getInstance call and reused after that.
     */
    private static ReleatedVideoManager countownManager;
    private IServiceLocator serviceLocator;
    private IViewModelFactory viewModelFactory;
    private ITDMFItemExecutor excecutor;
    public TextView textView;
    private BindableHorizontalRecyclerViewReleated recycleView;
    /**
     * Milliseconds left at the most recent timer tick.
     */
    private long  count;
    private String lastVideoId;
    private IDisposable subscription;
    private boolean hasAutoplay;
    private boolean hasSuggestedBehaviour;
    private boolean hasSuggestedItems;
    /**
     * Context names in the order they were added; isRefreshableMode searches them.
     */
    private List<String> stackContext;
    private ViewModel viewModel;
    private String nextUrl;
    public boolean hasBlockedOnResume;
    private CountDownTimer timer;
    /**
     * Carries each name passed to raisePropertyChanged to the subscribers of onPropertyChanged.
     */
    private ISubject<String> propertySubject;
    public static final String AUTOPLAY_FORCE_STOP ="ForceStop";
    public static final String COUNTDOWN_STOPPED ="Terminated";
    public String typeSorting;
    private final String NEXT_ALGORITHM_SORT = "next";
    private final String FIRST_ALGORITHM_SORT = "first";


    public static ReleatedVideoManager getInstance() {
        if (countownManager == null) {
            countownManager = new ReleatedVideoManager();
            return countownManager;
        } else {
            return countownManager;
        }
    }

    /**
     * The constructor is public too, so an object made with new keeps its own state apart from the
     * shared instance.
     */
    public ReleatedVideoManager(){
        this.serviceLocator = App.getInstance();
        this.viewModelFactory = serviceLocator.getService(IViewModelFactory.class);
        this.excecutor = App.getInstance().getService(ITDMFItemExecutor.class);
        stackContext = new ArrayList<>();
        hasBlockedOnResume = false;
        propertySubject = new Subject<>();

    }

    public void countdownStatus(String status){
        raisePropertyChanged(status);
    }

    @Override
    public IObservable<String> onPropertyChanged() {
        return propertySubject;
    }

    /**
     * Releases only the timerSubscription subscription; the subject and the timer are left as they
     * are.
     */
    @Override
    public void dispose() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    protected void raisePropertyChanged(String propertyName) {
        propertySubject.onNext(propertyName);
    }

    public void addContext(String context){
        this.stackContext.add(context);
    }

    public void clearStackContext(){
        this.stackContext.clear();
    }


    public List<String> getStackContext(){
        return this.stackContext;
    }

    public void setReleatedViewModel(ViewModel vm){
        this.viewModel = vm;
    }

    /**
     * Invalidates the old view before replacing it; both branches store the new view.
     */
    public void setCountdownTextView(TextView countdown){

        if(textView != null) {
            textView.invalidate();
            textView = countdown;
        }else{
            textView = countdown;
        }

    }

    /**
     * Does nothing unless a TextView is attached and autoplay is on. The timer is built inside
     * runOnUiThread so its callbacks and the view updates happen on the UI thread. Each call
     * replaces the timer field.
     */
    public void startCountdown() {
        if (textView != null && hasAutoplay) {
            App.getInstance().getBootstrapper().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The resource holds seconds; for example a value of 5 becomes a 5000 ms
                    // timer.
                    int countdown_value = App.getInstance().getResources().getInteger(R.integer.countdown_value) * 1000;

                    timer =  new CountDownTimer(countdown_value, 100) {

                        // Runs every 100 ms. Integer division truncates, so 4950 ms left shows
                        // "4".
                        public void onTick(long millisUntilFinished) {
                            textView.setVisibility(View.VISIBLE);
                            count  = millisUntilFinished;
                            int sec  =  (int) count/1000;
                            String s = Integer.toString(sec);
                            textView.setText(s);
                        }

                        public void onFinish() {
                            startExecutorVideoPlayer();
                            this.cancel();
                        }

                    }.start();
                }
            });
        }
    }

    /**
     * Cancels the running timer and hides the countdown when AUTOPLAY_FORCE_STOP arrives, compared
     * without case. Other names are ignored. The subscription is kept so that dispose can release
     * it.
     */
    public void timerSubscription(){
        subscription = Observables.from(getInstance()).subscribe(Observers.<String>fromAction(new Action<String>() {
            @Override
            public void invoke(String s) {
                if(s.equalsIgnoreCase(AUTOPLAY_FORCE_STOP)){
                    if(timer !=null){
                        timer.cancel();
                        hideCountdown();

                    }


                }
            }
        }));
    }

    /**
     * Posts the visibility change to the UI thread because the subscription callback may run
     * elsewhere.
     */
    private void hideCountdown(){

        if(textView!= null) {
            App.getInstance().getBootstrapper().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    textView.setVisibility(View.GONE);
                }
            });
        }


    }

    private void startExecutorVideoPlayer(){
    }


    /**
     * True once any stored context equals VideoReleatedConstants.CONTEXT, ignoring case; the loop
     * stops at the first match. An empty stack gives false.
     */
    public boolean isRefreshableMode() {
        boolean mode = false;
        if (stackContext.size() == 0) {
            mode = false;
        } else {
            for (int i = 0; i < stackContext.size() && !mode; i++) {
                if (stackContext.get(i).equalsIgnoreCase(VideoReleatedConstants.CONTEXT)) {
                    mode = true;
                }
            }
        }

        return mode;
    }

    public void setBlockedResume(boolean block){
        this.hasBlockedOnResume = block;
    }

    public boolean getBlockedResume(){
        return this.hasBlockedOnResume;
    }

    /**
     * Only "next", in any case, is stored. Any other value leaves typeSorting unchanged.
     */
    public void setAlgorithSorting(String orderType) {
        if (orderType.equalsIgnoreCase(NEXT_ALGORITHM_SORT)) {
            this.typeSorting = orderType;

        }
    }

    public void setLastVideoId(String videoId){
        this.lastVideoId = videoId;
    }

    /**
     * Rotates the list so that the item after lastVideoId comes first and that video comes last.
     * For example, with IDs [a,b,c,d] and lastVideoId "b", pos is 1 and the result is [c,d,a,b].
     * The elements must be Item instances.
     */
    public List<?> getSortedList(List<?> listToOrder){

        List<Item> list  = new ArrayList<>();


        boolean founded = false;
        int pos = 0;

        // pos ends at the index of the first ID match, ignoring case. If there is no match it ends
        // at the list size.
        for (Item item :(List<Item>)listToOrder) {
            if(item.ID.equalsIgnoreCase(lastVideoId)){
                founded = true;
                break;
            }
            pos++;

        }

        if(founded) {
            for (int i = pos + 1; i < listToOrder.size(); i++) {
                Item item =(Item) listToOrder.get(i);
                list.add(item);
            }

            for (int i = 0; i <= pos ; i++) {
                Item item =(Item) listToOrder.get(i);
                list.add(item);
            }
        }else{
            // With no match, for example when lastVideoId is null, the caller's own list is
            // returned and is not copied.
            list =(List<Item>) listToOrder;
        }

        return  list;
    }

    public void setRecycleViewReleated(BindableHorizontalRecyclerViewReleated scrollView){
        this.recycleView = scrollView;

    }

    public void hideRecycleView(){

        if(recycleView !=null){
            recycleView.setVisibility(View.GONE);
        }

    }

    public void showRecycleView(){

        if(recycleView !=null){
            recycleView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Surrounding spaces and case are ignored, so " TRUE " enables autoplay. Any other text
     * disables it, and a null value throws.
     */
    public void setAutoplayStatus(String value){

        if(value.trim().equalsIgnoreCase("true")){
            this.hasAutoplay = true;
        }else{
            this.hasAutoplay = false;
        }
    }

    public boolean getAutoplayStatus(){
        return this.hasAutoplay;
    }


    public void setNextUrl(String url){
        this.nextUrl = url;
    }

    /**
     * Never returns null; an unset URL comes back as "", which checkReleatedItems treats as having
     * no items.
     */
    public String getNextUrl(){

        return this.nextUrl == null? "" : this.nextUrl;
    }


    public void setBehaviour(boolean value){
        this.hasSuggestedBehaviour = value;

    }

    public boolean hasSuggestedBehaviour(){
        return this.hasSuggestedBehaviour;
    }

    /**
     * An empty URL clears the flag at once. Otherwise the flag changes later on a background
     * thread, so hasSuggestedItems may still show the old value right after this call.
     */
    public void checkReleatedItems(String url){
        final String Url = url;

        if(Url.equalsIgnoreCase("")){

            setHasSuggestedItems(false);
        }else{
            new Thread( new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder()
                            .url(Url)
                            .build();

                    try {
                        Response response = client.newCall(request).execute();
                        String jsonData = response.body().string();
                        JsonParser parser = new JsonParser();
                        // Expects a JSON object with a "Sections" array at the top level.
                        JsonArray array = parser.parse(jsonData).getAsJsonObject().get("Sections").getAsJsonArray();

                        for (int i = 0; i < array.size() ; i++) {
                            JsonObject elem =array.get(i).getAsJsonObject();
                            JsonElement type =  elem.get("Type");

                            // Only the first section whose Type is exactly "content" decides the
                            // flag: true if its Items array has any entries. If no section
                            // matches, the flag is left unchanged.
                            if(type!= null && type.getAsString().equals("content")){
                                int size = elem.get("Items").getAsJsonArray().size();

                                if(size>0){
                                    setHasSuggestedItems(true);

                                }else{
                                    setHasSuggestedItems(false);

                                }
                                break;
                            }

                        }


                    } catch (IOException e) {
                        // A network or read failure is only printed, and the flag keeps its
                        // previous value.
                        e.printStackTrace();
                    }
                }
            }).start();

        }


    }

    /**
     * Reflects the last completed checkReleatedItems result and is false until one completes.
     */
    public boolean hasSuggestedItems(){

        return this.hasSuggestedItems;

    }

    private void setHasSuggestedItems(boolean value){

        this.hasSuggestedItems = value;

    }

}
