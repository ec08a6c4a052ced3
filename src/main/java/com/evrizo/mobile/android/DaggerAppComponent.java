/*
 * Builds a layered dependency-injection graph from one ApplicationContextModule module. The application component
 * comes first, and from it a retained component, then activity, view-model and fragment
 * components, plus a service component. Each level is made by a builder whose required input must
 * be set before build(), and each level passes references to its parents down. A SwitchingProvider
 * turns a numeric id into one concrete object, so the id chosen in initialize() and the branch in
 * get() must agree. The application level holds the database, chat service and reactions providers
 * in fields that lower levels read through static accessors. Contacts and chat view repositories
 * are built anew on every request, and several inject methods are empty, so those targets get
 * nothing.
 */
package com.evrizo.mobile.android;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import chatmodule.ChatModule;
import repository.ChatRepository;
import repository.ReactionsRepository;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evrizo.mobile.android.chat.data.RoomDataWrapper;
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl;
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImplFactory;
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImplMembersInjector;
import com.evrizo.mobile.android.chat.repositoryImpl.ChatViewRepositoryImpl;
import com.evrizo.mobile.android.chat.repositoryImpl.ReactionsRepositoryImpl;
import com.evrizo.mobile.android.contacts.core.repository.EvrizoCoreContactsRepositoryImpl;
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl;
import com.evrizo.mobile.android.database.EvrizoDatabase;
import com.evrizo.mobile.android.firebase.FirebaseMessageReceiver;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.chat.AddParticipantsDialogFragment;
import com.evrizo.mobile.android.ui.chat.ChatListFragment;
import com.evrizo.mobile.android.ui.chat.ChatViewFragment;
import com.evrizo.mobile.android.ui.chat.ChatViewFragmentMembersInjector;
import com.evrizo.mobile.android.ui.chat.CreateEditGroupDialogFragment;
import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModelKey;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModelKey;
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel;
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModelKey;
import com.evrizo.mobile.android.ui.fragments.MenuFragment;
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragment;
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragmentMembersInjector;
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel;
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModelKey;
import com.evrizo.mobile.android.ui.viewmodels.MenuViewModel;
import com.evrizo.mobile.android.ui.viewmodels.MenuViewModelKey;
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel;

import app.contacts.ContactDao;
import app.contacts.EvrizoCoreContactDao;

import database.DirectoryContactDaoProvider;
import database.CoreContactDaoProvider;
import database.DatabaseProvider;

import java.util.Map;
import java.util.Set;

public final class DaggerAppComponent {
    /**
     * Every call returns a new builder with no module set. applicationModule() has to run before
     * build(), because build() hands the stored field, still null otherwise, to Preconditions.checkBuilderRequirement
     * together with ApplicationContextModule.class.
     */
    public static AppComponentBuilder builder(){
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        /**
         * The application component's only input. It stays null until applicationModule() is
         * called and is read once, by build().
         */
        private ApplicationContextModule applicationModule;

        private AppComponentBuilder() {
        }

        public AppComponentBuilder applicationModule(ApplicationContextModule applicationModule) {
            // Stores whatever Preconditions.checkNotNull returns for the argument, then returns this so the call can
            // be chained straight into build().
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public AbstractSingletonCallbacks build() {
            Preconditions.checkBuilderRequirement(this.applicationModule, ApplicationContextModule.class);
            // Each build() call creates a separate AppComponentImpl with its own provider fields.
            // Two components built from the same builder therefore share no providers, only the
            // module object.
            return new AppComponentImpl(this.applicationModule);
        }
    }

    private static final class AppComponentImpl extends AbstractSingletonCallbacks {
        /**
         * Instance field initializers run before the constructor body, so this self-reference is
         * already set when initialize() passes it into each SwitchingProvider.
         */
        private final AppComponentImpl appComponentImpl = this;
        private final ApplicationContextModule applicationModule;
        /**
         * Assigned in initialize() and read by the view-model and fragment components through
         * getChatServiceRepositoryProvider(). That accessor returns the raw provider type, which
         * is why every caller casts the result.
         */
        private Provider<ChatServiceRepositoryImpl> chatServiceRepositoryProvider;
        private Provider<ReactionsRepositoryImpl> reactionsRepositoryProvider;
        /**
         * Both contacts DAOs come from this provider, through provideContactsDirectoryApi() and
         * provideCoreContactsApi(). It must be assigned before anything that builds a contacts
         * repository is asked for a value.
         */
        private Provider<EvrizoDatabase> evrizoDatabaseProvider;

        // Creates the application-wide binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            /**
             * Back-reference used to reach the module and the other providers of the same
             * component while an object is being built.
             */
            private final AppComponentImpl appComponentImpl;
            /**
             * Chosen in initialize(): 0 builds the chat service repository, 1 the database and 2
             * the reactions repository. Any other value falls through to the AssertionError.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                int id = this.id;
                if (id == 0) {
                    AppComponentImpl appComponentImpl = this.appComponentImpl;
                    // The repository is built by the factory around a newly created core contacts
                    // repository, and ChatModule.INSTANCE.provide() is then injected into its
                    // members. Building that contacts repository calls provideCoreContactsApi(),
                    // which reads the database provider, so id 1 is effectively needed before id 0
                    // can finish.
                    return (T) AppComponentImpl.injectChatServiceRepository(appComponentImpl, ChatServiceRepositoryImplFactory.newInstance(
                            AppComponentImpl.getEvrizoCoreContactsRepository(appComponentImpl)));
                }
                if (id == 1) {
                    // The database is created from ApplicationContextModule_ProvideContextFactory.provideContext applied to the module held by this
                    // component, so it depends only on what was passed to the builder.
                    return (T) DatabaseProvider.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationModule(this.appComponentImpl)));
                }
                if (id == 2) {
                    return (T) new ReactionsRepositoryImpl();
                }
                // initialize() creates only ids 0, 1 and 2, so this line is reached only if an id
                // is assigned without a matching branch here.
                throw new AssertionError(this.id);
            }
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Returns a new retained-component builder tied to this component on every call. A
            // SavedStateHandleHolder holder has to be supplied through savedStateHandleHolder() before its build().
            return new ActivityRetainedComponentBuilder(this.appComponentImpl);
        }

        /**
         * The body is empty, so the application object receives no injected members from this
         * component.
         */
        @Override
        public void injectApplication(EvrizoApplication evrizoApplication) {
        }

        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            // Returns a new service builder on every call. A Service must be set on it before
            // build() is called.
            return new ServiceComponentBuilder(this.appComponentImpl);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Always an empty immutable set, whatever the state of the component.
            return ImmutableSet.of();
        }

        private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
            private final AppComponentImpl appComponentImpl;
            /**
             * Null until savedStateHandleHolder() is called. build() passes it to Preconditions.checkBuilderRequirement with SavedStateHandleHolder.class before it
             * constructs the component.
             */
            private SavedStateHandleHolder componentHolder;

            private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder componentHolder) {
                // The stored holder is whatever Preconditions.checkNotNull returns. Returning this allows
                // savedStateHandleHolder().build() chaining.
                this.componentHolder = Preconditions.checkNotNull(componentHolder);
                return this;
            }

            @Override
            public ActivityRetainedComponentBase build() {
                Preconditions.checkBuilderRequirement(this.componentHolder, SavedStateHandleHolder.class);
                // Each build() creates a new retained component that shares the same application
                // component.
                return new ActivityRetainedComponentImpl(this.appComponentImpl, this.componentHolder);
            }
        }

        private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
            private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;
            private final AppComponentImpl appComponentImpl;
            /**
             * Assigned once in initialize(). getActivityRetainedLifecycle() always reads through this same provider object.
             */
            private Provider<ActivityRetainedLifecycle> retainedObjectProvider;

            private static final class SwitchingProvider<T> implements Provider<T> {
                private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                private final AppComponentImpl appComponentImpl;
                private final int id;

                SwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                    this.appComponentImpl = appComponentImpl;
                    this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                    this.id = id;
                }

                @Override
                public T get() {
                    if (this.id == 0) {
                        // This level has only one binding, id 0, and the retained object comes
                        // from ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle().
                        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                    }
                    throw new AssertionError(this.id);
                }
            }

            private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl, SavedStateHandleHolder componentHolder) {
                this.appComponentImpl = appComponentImpl;
                // The holder is passed on to initialize(), which does not read it, so the retained
                // component keeps no reference to it.
                initialize(componentHolder);
            }

            private void initialize(SavedStateHandleHolder componentHolder) {
                // The id-0 SwitchingProvider is wrapped by DoubleCheck.provider before it is stored. getActivityRetainedLifecycle() goes
                // through the wrapper, never through the raw provider.
                this.retainedObjectProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, 0));
            }

            @Override
            public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
                return this.retainedObjectProvider.get();
            }

            @Override
            public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
                // Each call creates a new activity builder that carries this retained component
                // and the application component down to the activity level.
                return new ActivityComponentBuilder(this.appComponentImpl, this.activityRetainedComponentImpl);
            }

            private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
                private final AppComponentImpl appComponentImpl;
                private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                /**
                 * Null until activity(Activity) is called. build() checks it against Activity.class
                 * before creating the activity component.
                 */
                private Activity activity;

                private ActivityComponentBuilder(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
                    this.appComponentImpl = appComponentImpl;
                    this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                }

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = Preconditions.checkNotNull(activity);
                    return this;
                }

                @Override
                public ActivityComponentBase build() {
                    Preconditions.checkBuilderRequirement(this.activity, Activity.class);
                    // The activity is handed to ActivityComponentImpl, but that constructor does
                    // not store it, so no binding below depends on the activity itself.
                    return new ActivityComponentImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activity);
                }
            }

            private static final class ActivityComponentImpl extends ActivityComponentBase {
                private final ActivityComponentImpl activityComponentImpl = this;
                private final AppComponentImpl appComponentImpl;
                private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

                @Override
                public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                    // Combines the enabled-flag map with a new view-model component builder
                    // through DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance. FragmentComponentImpl.getHiltInternalFactoryFactory() delegates here, so fragments and
                    // their activity get the same wiring.
                    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelEnabledFlags(), new ViewModelComponentBuilder(this.appComponentImpl, this.activityRetainedComponentImpl));
                }

                @Override
                public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
                    // Passes this activity component down so that fragment components can delegate
                    // getHiltInternalFactoryFactory() back to it.
                    return new FragmentComponentBuilder(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl);
                }

                public Map<Class<?>, Boolean> viewModelEnabledFlags() {
                    // Each of the five keys maps to the Boolean returned by its matching
                    // XxxKey.provide(). The same five keys appear in ViewModelComponentImpl.getHiltViewModelMap(),
                    // so adding a view model means extending both maps.
                    return LazyClassKeyMap.of(ImmutableMap.of(ActivityClassNames.addParticipantsViewModel, Boolean.valueOf(AddParticipantsViewModelKey.provide()), ActivityClassNames.chatListViewModel, Boolean.valueOf(ChatListViewModelKey.provide()), ActivityClassNames.createEditGroupViewModel, Boolean.valueOf(CreateEditGroupViewModelKey.provide()), ActivityClassNames.mainFragmentActivityViewModel, Boolean.valueOf(MainFragmentActivityViewModelKey.provide()), ActivityClassNames.menuViewModel, Boolean.valueOf(MenuViewModelKey.provide())));
                }

                // Class names used as keys of the class-key map.
                private static final class ActivityClassNames {
                    static String addParticipantsViewModel = "com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel";
                    static String chatListViewModel = "com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel";
                    static String createEditGroupViewModel = "com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel";
                    static String mainFragmentActivityViewModel = "com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel";
                    /**
                     * The same string, held by ViewModelClassNames.menuViewModel, is the key
                     * paired with profileViewModelProvider (id 4) in ViewModelComponentImpl.getHiltViewModelMap().
                     */
                    static String menuViewModel = "com.evrizo.mobile.android.ui.viewmodels.MenuViewModel";
                }

                private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
                    private final AppComponentImpl appComponentImpl;
                    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                    /**
                     * storeOwner and stateHolder are both required. build() checks each one
                     * against its class before it constructs the component.
                     */
                    private SavedStateHandle storeOwner;
                    private ViewModelLifecycle stateHolder;

                    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
                        this.appComponentImpl = appComponentImpl;
                        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                    }

                    @Override
                    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle storeOwner) {
                        // Stores the Preconditions.checkNotNull result and returns this. The order relative to viewModelLifecycle()
                        // does not matter, as long as both are set before build().
                        this.storeOwner = Preconditions.checkNotNull(storeOwner);
                        return this;
                    }

                    @Override
                    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle stateHolder) {
                        this.stateHolder = Preconditions.checkNotNull(stateHolder);
                        return this;
                    }

                    @Override
                    public AbstractRemoteCallbacks build() {
                        Preconditions.checkBuilderRequirement(this.storeOwner, SavedStateHandle.class);
                        Preconditions.checkBuilderRequirement(this.stateHolder, ViewModelLifecycle.class);
                        // ViewModelComponentImpl receives both values, but its initialize() does
                        // not read them, so the view models built here never see the store owner
                        // or saved state.
                        return new ViewModelComponentImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.storeOwner, this.stateHolder);
                    }
                }

                private static final class ViewModelComponentImpl extends AbstractRemoteCallbacks {
                    private final AppComponentImpl appComponentImpl;
                    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                    /**
                     * These five providers are stored as plain SwitchingProviders without a
                     * wrapper, so each get() call runs the switch and constructs a brand-new view
                     * model.
                     */
                    private Provider<AddParticipantsViewModel> addParticipantsViewModelProvider;
                    private Provider<ChatListViewModel> chatListViewModelProvider;
                    private Provider<CreateEditGroupViewModel> createEditGroupViewModelProvider;
                    private Provider<MainFragmentActivityViewModel> mainFragmentActivityViewModelProvider;
                    private Provider<MenuViewModel> profileViewModelProvider;
                    private final ViewModelComponentImpl viewModelComponentImpl = this;

                    // Creates the view model selected by id.
                    private static final class SwitchingProvider<T> implements Provider<T> {
                        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                        private final AppComponentImpl appComponentImpl;
                        private final int id;
                        private final ViewModelComponentImpl viewModelComponentImpl;

                        SwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                            this.appComponentImpl = appComponentImpl;
                            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                            this.viewModelComponentImpl = viewModelComponentImpl;
                            this.id = id;
                        }

                        @Override
                        public T get() {
                            // Cases 0 to 3 each take the chat service repository from the
                            // application-level provider and a directory contacts repository
                            // created fresh for that call. Case 3 passes the two in the opposite
                            // order to match its constructor.
                            switch (this.id) {
                                case 0:
                                    return (T) new AddParticipantsViewModel((ChatServiceRepositoryImpl) AppComponentImpl.getChatServiceRepositoryProvider(this.appComponentImpl).get(), AppComponentImpl.getDirectoryContactsRepository(this.appComponentImpl));
                                case 1:
                                    return (T) new ChatListViewModel((ChatServiceRepositoryImpl) AppComponentImpl.getChatServiceRepositoryProvider(this.appComponentImpl).get(), AppComponentImpl.getDirectoryContactsRepository(this.appComponentImpl));
                                case 2:
                                    return (T) new CreateEditGroupViewModel((ChatServiceRepositoryImpl) AppComponentImpl.getChatServiceRepositoryProvider(this.appComponentImpl).get(), AppComponentImpl.getDirectoryContactsRepository(this.appComponentImpl));
                                case 3:
                                    return (T) new MainFragmentActivityViewModel(AppComponentImpl.getDirectoryContactsRepository(this.appComponentImpl), (ChatServiceRepositoryImpl) AppComponentImpl.getChatServiceRepositoryProvider(this.appComponentImpl).get());
                                case 4:
                                    // Case 4 uses ApplicationContextModule_ProvideApplicationFactory.provideApplication on the application module and casts the
                                    // repository to the ChatRepository interface rather
                                    // than the implementation class.
                                    return (T) new MenuViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getApplicationModule(this.appComponentImpl)), (ChatRepository) AppComponentImpl.getChatServiceRepositoryProvider(this.appComponentImpl).get());
                                default:
                                    // Unreachable with ids 0 to 4, which are the only ones
                                    // assigned in initialize().
                                    throw new AssertionError(this.id);
                            }
                        }
                    }

                    // Class names used as keys of the class-key map.
                    private static final class ViewModelClassNames {
                        static String addParticipantsViewModel = "com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel";
                        static String chatListViewModel = "com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel";
                        static String createEditGroupViewModel = "com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel";
                        static String mainFragmentActivityViewModel = "com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel";
                        static String menuViewModel = "com.evrizo.mobile.android.ui.viewmodels.MenuViewModel";
                    }

                    private ViewModelComponentImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle storeOwner, ViewModelLifecycle stateHolder) {
                        this.appComponentImpl = appComponentImpl;
                        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                        initialize(storeOwner, stateHolder);
                    }

                    private void initialize(SavedStateHandle storeOwner, ViewModelLifecycle stateHolder) {
                        // Each id here must match a case in SwitchingProvider.get(). For example,
                        // id 4 goes to case 4 and yields a MenuViewModel, which getHiltViewModelMap() exposes
                        // under the menuViewModel key.
                        this.addParticipantsViewModelProvider = new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, this.viewModelComponentImpl, 0);
                        this.chatListViewModelProvider = new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, this.viewModelComponentImpl, 1);
                        this.createEditGroupViewModelProvider = new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, this.viewModelComponentImpl, 2);
                        this.mainFragmentActivityViewModelProvider = new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, this.viewModelComponentImpl, 3);
                        this.profileViewModelProvider = new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, this.viewModelComponentImpl, 4);
                    }

                    @Override
                    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
                        // Always an empty map, so this component supplies no objects through this
                        // path.
                        return ImmutableMap.of();
                    }

                    @Override
                    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
                        // Keys come from ViewModelClassNames, paired in order with the providers
                        // above. A lookup by the menuViewModel key therefore calls
                        // profileViewModelProvider and produces a MenuViewModel instance.
                        return LazyClassKeyMap.of(ImmutableMap.of(ViewModelClassNames.addParticipantsViewModel, (Provider) this.addParticipantsViewModelProvider, ViewModelClassNames.chatListViewModel, (Provider) this.chatListViewModelProvider, ViewModelClassNames.createEditGroupViewModel, (Provider) this.createEditGroupViewModelProvider, ViewModelClassNames.mainFragmentActivityViewModel, (Provider) this.mainFragmentActivityViewModelProvider, ViewModelClassNames.menuViewModel, (Provider) this.profileViewModelProvider));
                    }
                }

                private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
                    private final AppComponentImpl appComponentImpl;
                    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                    private final ActivityComponentImpl activityComponentImpl;
                    /**
                     * Null until fragment(Fragment) is called. build() checks it against Fragment.class
                     * before creating the fragment component.
                     */
                    private Fragment fragment;

                    private FragmentComponentBuilder(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
                        this.appComponentImpl = appComponentImpl;
                        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                        this.activityComponentImpl = activityComponentImpl;
                    }

                    @Override
                    public FragmentComponentBuilder fragment(Fragment fragment) {
                        // Stores the Preconditions.checkNotNull result and returns this for chaining into build().
                        this.fragment = Preconditions.checkNotNull(fragment);
                        return this;
                    }

                    @Override
                    public AbstractEvrizoCallbacks build() {
                        Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
                        // The fragment is forwarded to FragmentComponentImpl, whose initialize()
                        // accepts it but does not use it in either provider.
                        return new FragmentComponentImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragment);
                    }
                }

                private static final class FragmentComponentImpl extends AbstractEvrizoCallbacks {
                    private final AppComponentImpl appComponentImpl;
                    private final ActivityComponentImpl activityComponentImpl;
                    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                    /**
                     * Both providers are wrapped by SingleCheck.provider in initialize(). They are read only
                     * while injecting ChatViewFragment and ProfileViewFragment.
                     */
                    private Provider<ChatViewViewModel.ChatViewModelFactory> chatViewModelFactoryProvider;
                    private Provider<ProfileViewViewModel.ProfileViewModelCreator> profileViewModelCreatorProvider;
                    private final FragmentComponentImpl fragmentComponentImpl = this;

                    // Creates the view model factory selected by id.
                    private static final class SwitchingProvider<T> implements Provider<T> {
                        private final ActivityComponentImpl activityComponentImpl;
                        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
                        private final AppComponentImpl appComponentImpl;
                        private final FragmentComponentImpl fragmentComponentImpl;
                        private final int id;

                        SwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl, int id) {
                            this.appComponentImpl = appComponentImpl;
                            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                            this.activityComponentImpl = activityComponentImpl;
                            this.fragmentComponentImpl = fragmentComponentImpl;
                            this.id = id;
                        }

                        @Override
                        public T get() {
                            int id = this.id;
                            if (id == 0) {
                                // Returns a factory rather than a view model. The runtime
                                // arguments, room data and callback, come from whoever calls
                                // create(), while the remaining dependencies are filled in from
                                // the components.
                                return (T) new ChatViewViewModel.ChatViewModelFactory() {
                                    @Override
                                    public ChatViewViewModel create(RoomDataWrapper roomDataWrapper, Function0<Unit> function0) {
                                        // Every create() builds a new ChatViewViewModel. It gets
                                        // the module through ApplicationContextModule_ProvideContextFactory.provideContext, a ChatViewRepositoryImpl
                                        // created just for it, the application's chat service and
                                        // reactions repositories, and then the caller's two
                                        // arguments.
                                        return new ChatViewViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationModule(SwitchingProvider.this.appComponentImpl)), FragmentComponentImpl.getChatViewRepository(SwitchingProvider.this.fragmentComponentImpl), (ChatServiceRepositoryImpl) AppComponentImpl.getChatServiceRepositoryProvider(SwitchingProvider.this.appComponentImpl).get(), (ReactionsRepository) AppComponentImpl.getReactionsRepositoryProvider(SwitchingProvider.this.appComponentImpl).get(), roomDataWrapper, function0);
                                    }
                                };
                            } else if (id == 1) {
                                return (T) new ProfileViewViewModel.ProfileViewModelCreator() {
                                    @Override
                                    public ProfileViewViewModel create() {
                                        // The profile view model takes no dependencies, and each
                                        // create() returns a separate instance.
                                        return new ProfileViewViewModel();
                                    }
                                };
                            } else {
                                throw new AssertionError(this.id);
                            }
                        }
                    }

                    private FragmentComponentImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, Fragment fragment) {
                        this.appComponentImpl = appComponentImpl;
                        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                        this.activityComponentImpl = activityComponentImpl;
                        initialize(fragment);
                    }

                    private ChatViewRepositoryImpl createChatViewRepository() {
                        // A new repository is built on every call, each one wrapping the value
                        // returned by ChatModule.INSTANCE.provide().
                        return new ChatViewRepositoryImpl(ChatModule.INSTANCE.provide());
                    }

                    private void initialize(Fragment fragment) {
                        // Id 0 is the chat view factory and id 1 the profile creator, matching the
                        // two branches in SwitchingProvider.get().
                        this.chatViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragmentComponentImpl, 0));
                        this.profileViewModelCreatorProvider = SingleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragmentComponentImpl, 1));
                    }

                    private ChatViewFragment injectChatViewFragment(ChatViewFragment chatViewFragment) {
                        // Takes the factory from its provider and hands it to the fragment through
                        // ChatViewFragmentMembersInjector. The same fragment object is returned.
                        ChatViewFragmentMembersInjector.injectViewModelFactory(chatViewFragment, this.chatViewModelFactoryProvider.get());
                        return chatViewFragment;
                    }

                    private ProfileViewFragment injectProfileViewFragment(ProfileViewFragment profileViewFragment) {
                        // Same pattern for the profile screen: the creator from its provider is
                        // set on the fragment through its members injector.
                        ProfileViewFragmentMembersInjector.injectViewModelFactory(profileViewFragment, this.profileViewModelCreatorProvider.get());
                        return profileViewFragment;
                    }

                    /**
                     * Empty, like the overloads for CreateEditGroupDialogFragment,
                     * AddParticipantsDialogFragment and MenuFragment. Only ChatViewFragment and
                     * ProfileViewFragment receive members from this component.
                     */
                    @Override
                    public void inject(ChatListFragment chatListFragment) {
                    }

                    @Override
                    public void inject(CreateEditGroupDialogFragment createEditGroupDialogFragment) {
                    }

                    @Override
                    public void inject(AddParticipantsDialogFragment addParticipantsDialogFragment) {
                    }

                    @Override
                    public void inject(ChatViewFragment chatViewFragment) {
                        injectChatViewFragment(chatViewFragment);
                    }

                    @Override
                    public void inject(ProfileViewFragment profileViewFragment) {
                        injectProfileViewFragment(profileViewFragment);
                    }

                    @Override
                    public void setSelectionListener(MenuFragment menuFragment) {
                    }

                    @Override
                    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                        // Delegates to the owning activity component, so a fragment gets the same
                        // enabled flags and a new view-model component builder, just as its
                        // activity does.
                        return this.activityComponentImpl.getHiltInternalFactoryFactory();
                    }

                    static ChatViewRepositoryImpl getChatViewRepository(FragmentComponentImpl fragmentComponentImpl) {
                        // Static bridge that lets the anonymous factory inside SwitchingProvider
                        // reach this component's private creator method.
                        return fragmentComponentImpl.createChatViewRepository();
                    }
                }

                /**
                 * Empty body: MainFragmentActivity receives no injected members here.
                 */
                @Override
                public void inject(MainFragmentActivity mainFragmentActivity) {
                }

                /**
                 * The activity argument is accepted but not kept in a field.
                 */
                private ActivityComponentImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
                    this.appComponentImpl = appComponentImpl;
                    this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                }
            }
        }

        private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
            private final AppComponentImpl appComponentImpl;
            /**
             * Null until service(Service) is called. build() checks it against Service.class.
             */
            private Service service;

            private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = Preconditions.checkNotNull(service);
                return this;
            }

            @Override
            public AbstractPushCallbacks build() {
                Preconditions.checkBuilderRequirement(this.service, Service.class);
                // Each build() creates a new service component backed by the same application
                // component.
                return new ServiceComponentImpl(this.appComponentImpl, this.service);
            }
        }

        private static final class ServiceComponentImpl extends AbstractPushCallbacks {
            private final ServiceComponentImpl serviceComponentImpl = this;
            private final AppComponentImpl appComponentImpl;

            /**
             * Empty body: the message receiver service gets no injected members from this
             * component.
             */
            @Override
            public void injectReceiver(FirebaseMessageReceiver firebaseMessageReceiver) {
            }

            /**
             * The service argument is accepted but not stored.
             */
            private ServiceComponentImpl(AppComponentImpl appComponentImpl, Service service) {
                this.appComponentImpl = appComponentImpl;
            }
        }

        /**
         * These static accessors let nested SwitchingProviders read this component's private
         * fields and methods by passing the component explicitly.
         */
        static ApplicationContextModule getApplicationModule(AppComponentImpl appComponentImpl) {
            return appComponentImpl.applicationModule;
        }

        /**
         * Returns the raw provider type, so callers cast its result to ChatServiceRepositoryImpl
         * or ChatRepository.
         */
        static Provider getChatServiceRepositoryProvider(AppComponentImpl appComponentImpl) {
            return appComponentImpl.chatServiceRepositoryProvider;
        }

        static Provider getReactionsRepositoryProvider(AppComponentImpl appComponentImpl) {
            return appComponentImpl.reactionsRepositoryProvider;
        }

        /**
         * Creates a new directory contacts repository on every call rather than reusing one. Each
         * view model in cases 0 to 3 therefore gets its own.
         */
        static DirectoryContactsRepositoryImpl getDirectoryContactsRepository(AppComponentImpl appComponentImpl) {
            return appComponentImpl.createDirectoryContactsRepository();
        }

        /**
         * Runs member injection on an already constructed repository and returns that same object.
         */
        static ChatServiceRepositoryImpl injectChatServiceRepository(AppComponentImpl appComponentImpl, ChatServiceRepositoryImpl chatServiceRepositoryImpl) {
            return appComponentImpl.injectChatServiceRepositoryImpl(chatServiceRepositoryImpl);
        }

        static EvrizoCoreContactsRepositoryImpl getEvrizoCoreContactsRepository(AppComponentImpl appComponentImpl) {
            return appComponentImpl.createEvrizoCoreContactsRepository();
        }

        /**
         * The module is stored before initialize() runs, because id 1 later reads it through
         * getApplicationModule().
         */
        private AppComponentImpl(ApplicationContextModule applicationModule) {
            this.applicationModule = applicationModule;
            initialize(applicationModule);
        }

        private ContactDao provideContactsDirectoryApi() {
            // The directory DAO comes from DirectoryContactDaoProvider, applied to whatever the database provider
            // yields on this call.
            return DirectoryContactDaoProvider.provideDao(this.evrizoDatabaseProvider.get());
        }

        private ChatServiceRepositoryImpl injectChatServiceRepositoryImpl(ChatServiceRepositoryImpl chatServiceRepositoryImpl) {
            // Member injection happens after the factory has constructed the repository, so its
            // injected members are set only once this returns.
            ChatServiceRepositoryImplMembersInjector.inject(chatServiceRepositoryImpl, ChatModule.INSTANCE.provide());
            return chatServiceRepositoryImpl;
        }

        private EvrizoCoreContactDao provideCoreContactsApi() {
            // The core contacts DAO comes from CoreContactDaoProvider, applied to the same database
            // provider.
            return CoreContactDaoProvider.provideDao(this.evrizoDatabaseProvider.get());
        }

        private DirectoryContactsRepositoryImpl createDirectoryContactsRepository() {
            return new DirectoryContactsRepositoryImpl(provideContactsDirectoryApi());
        }

        private EvrizoCoreContactsRepositoryImpl createEvrizoCoreContactsRepository() {
            // Each call builds a new core contacts repository. Only the id-0 chat service branch
            // calls this.
            return new EvrizoCoreContactsRepositoryImpl(provideCoreContactsApi());
        }

        private void initialize(ApplicationContextModule applicationModule) {
            // The database provider is assigned first because building the chat service repository
            // (id 0) reads it through provideCoreContactsApi(). Ids 1, 0 and 2 are the database,
            // chat service and reactions bindings.
            this.evrizoDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 1));
            this.chatServiceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 0));
            this.reactionsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 2));
        }
    }
}
