package com.dranotra.mobile.app.appstate;

import android.content.Context;

import com.dranotra.mobile.app.data.ApiService;
import com.dranotra.mobile.app.data.CommonStore;
import com.dranotra.mobile.app.data.NetworkClient;
import com.dranotra.mobile.app.data.managers.CalendarDataManager;
import com.dranotra.mobile.app.data.managers.ChatDataManager;
import com.dranotra.mobile.app.data.managers.DocumentsDataManager;
import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager;
import com.dranotra.mobile.app.data.managers.ElearningManager;
import com.dranotra.mobile.app.data.managers.EventDataManager;
import com.dranotra.mobile.app.data.managers.FormsDataManager;
import com.dranotra.mobile.app.data.managers.FormsDataManagerImpl;
import com.dranotra.mobile.app.data.managers.SurveyDataManager;
import com.dranotra.mobile.app.data.managers.TimelineDataManager;
import com.dranotra.mobile.app.data.managers.UploadFilesDataManager;
import com.dranotra.mobile.app.data.managers.UserDataManager;
import com.iceteck.silicompressorr.SiliCompressor;

/**
 * The app's state for one session: the server client, the data managers over it, the event bus,
 * the stored preferences, the socket client and the analytics. The Application holds one and
 * replaces it on recreateModel.
 */
public class Model {

    private final Context context;
    private final CommonStore commonStore;
    private final ApiService networkClient;
    private final FaBus eventBus;
    private final LogAnalytics analytics;
    private final SiliCompressor siliCompressor;
    private final UserDataManager userDataManager;
    private final ChatDataManager chatDataManager;
    private final TimelineDataManager timelineDataManager;
    private final CalendarDataManager calendarDataManager;
    private final EventDataManager eventDataManager;
    private final DocumentsDataManager documentsDataManager;
    private final FormsDataManager formsDataManager;
    private final SurveyDataManager surveyDataManager;
    private final ElearningManager elearningManager;
    private final DownloadFilesDataManager downloadFilesDataManager;
    private final UploadFilesDataManager uploadDataManager;
    private final SocketClient socketClient;

    public Model(Context context) {
        this.context = context;
        commonStore = new CommonStore();
        networkClient = NetworkClient.create(context, commonStore);
        eventBus = new FaBus();
        analytics = new LogAnalytics();
        siliCompressor = SiliCompressor.with(context);
        userDataManager = new UserDataManager(networkClient, commonStore);
        chatDataManager = new ChatDataManager(networkClient);
        timelineDataManager = new TimelineDataManager(networkClient, userDataManager);
        calendarDataManager = new CalendarDataManager(networkClient, userDataManager, commonStore);
        eventDataManager = new EventDataManager(networkClient, userDataManager, commonStore);
        documentsDataManager = new DocumentsDataManager(networkClient, commonStore);
        formsDataManager = new FormsDataManagerImpl(networkClient, siliCompressor, commonStore);
        surveyDataManager = new SurveyDataManager(networkClient);
        elearningManager = new ElearningManager(networkClient);
        downloadFilesDataManager = new DownloadFilesDataManager(networkClient);
        uploadDataManager = new UploadFilesDataManager();
        socketClient = new SocketClient(eventBus, commonStore, userDataManager);
    }

    public Context getContext() {
        return context;
    }

    public CommonStore getCommonStore() {
        return commonStore;
    }

    public ApiService getNetworkClient() {
        return networkClient;
    }

    public FaBus getEventBus() {
        return eventBus;
    }

    public OTAnalytics getAnalytics() {
        return analytics;
    }

    public SiliCompressor getSiliCompressor() {
        return siliCompressor;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public ChatDataManager getChatDataManager() {
        return chatDataManager;
    }

    public TimelineDataManager getTimelineDataManager() {
        return timelineDataManager;
    }

    public CalendarDataManager getCalendarDataManager() {
        return calendarDataManager;
    }

    public EventDataManager getEventDataManager() {
        return eventDataManager;
    }

    public DocumentsDataManager getDocumentsDataManager() {
        return documentsDataManager;
    }

    public FormsDataManager getFormsDataManager() {
        return formsDataManager;
    }

    public SurveyDataManager getSurveyDataManager() {
        return surveyDataManager;
    }

    public ElearningManager getElearningManager() {
        return elearningManager;
    }

    public DownloadFilesDataManager getDownloadFilesDataManager() {
        return downloadFilesDataManager;
    }

    public UploadFilesDataManager getUploadDataManager() {
        return uploadDataManager;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    /**
     * True once a session is fully loaded: logged in, with a current user, organisation and
     * network.
     */
    public boolean isValid() {
        return userDataManager.isLoggedIn()
                && userDataManager.getCurrentUser() != null
                && userDataManager.getCurrentOrganisation() != null
                && userDataManager.getCurrentNetwork() != null;
    }

    /**
     * Drops what the managers hold in memory for the current organisation.
     */
    public void clearCache() {
        userDataManager.clearCache();
        chatDataManager.clearChatStore();
        timelineDataManager.clearTimeLineStore();
        calendarDataManager.clearCache();
        surveyDataManager.clearCache();
        elearningManager.clearCache();
    }

    /**
     * Ends the session: closes the socket, clears the caches, the stored session and the
     * analytics identifiers. Intro card visibility and selected filters stay stored.
     */
    public void logOut() {
        socketClient.disconnect();
        clearCache();
        commonStore.clearAllButIntroCardVisibilityAndSelectedFilters();
        analytics.clear();
    }

    /**
     * Analytics events are held until the main screen runs; from then on they are written out.
     */
    public void startAnalyticsQueue() {
        analytics.startQueue();
    }
}
