/*
 * Builds a three-level object graph, for one player, for each playlist and for each source, out of
 * Dagger providers that create their object on demand and, when wrapped in DoubleCheck, keep it.
 * The static b() returns a factory whose a(context, config, dependencies) null-checks its inputs
 * and constructs d; the constructor wires every player-level provider in dependency order. The
 * player's a() yields a playlist factory, and the PlaylistComponent it builds reads d's provider
 * fields directly. That component's own a() yields a source factory, and the SourceComponent it
 * builds reads both parents' fields. Components must therefore be created top-down, and objects
 * cached by a parent's providers are shared by every child built from it.
 */
package com.bitmovin.player.r;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.b.b0;
import com.bitmovin.player.d.a0;
import com.bitmovin.player.d.e0;
import com.bitmovin.player.d.f0;
import com.bitmovin.player.d.p0;
import com.bitmovin.player.d.q0;
import com.bitmovin.player.d.t0;
import com.bitmovin.player.d.u;
import com.bitmovin.player.d.v0;
import com.bitmovin.player.d.w;
import com.bitmovin.player.d.x;
import com.bitmovin.player.d.y;
import com.bitmovin.player.f.a1;
import com.bitmovin.player.f.c0;
import com.bitmovin.player.f.d0;
import com.bitmovin.player.f.h0;
import com.bitmovin.player.f.i0;
import com.bitmovin.player.f.j0;
import com.bitmovin.player.f.k0;
import com.bitmovin.player.f.l0;
import com.bitmovin.player.f.n0;
import com.bitmovin.player.f.o0;
import com.bitmovin.player.f.r0;
import com.bitmovin.player.f.s;
import com.bitmovin.player.f.s0;
import com.bitmovin.player.f.y0;
import com.bitmovin.player.f.z;
import com.bitmovin.player.n.g0;
import com.bitmovin.player.r1.m0;
import com.bitmovin.player.r1.t;
import com.bitmovin.player.s.b1;
import com.bitmovin.player.s.d1;
import com.bitmovin.player.s.h1;
import com.bitmovin.player.s.j1;
import com.bitmovin.player.s.u0;
import com.bitmovin.player.s.x0;
import com.bitmovin.player.s.z0;
import com.bitmovin.player.v0.v;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component wiring the player scoped dependencies, with nested playlist and source scoped components.
 */
public final class d implements m {
    /**
     * Every provider field below is assigned exactly once, in initialize. The ones built with
     * DoubleCheck create their object on the first get() and return that same object afterwards,
     * so each such binding has one instance per d. The private fields are read directly by the
     * nested component classes, which Java permits inside one top-level class.
     */
    private Provider<com.bitmovin.player.t.j> sharedDataRegistryProvider;
    private Provider<com.bitmovin.player.v1.c> deviceSensorProvider;
    private Provider<VrRenderer> vrRendererProvider;
    private Provider<com.bitmovin.player.t1.l> vrRendererWrapperProvider;
    private Provider<com.bitmovin.player.t1.g> vrServiceProvider;
    private Provider<com.bitmovin.player.b.l> adLoaderProvider;
    private Provider<com.bitmovin.player.r1.r> castUtilityProvider;
    private Provider<CastContext> castContextProvider;
    private Provider<t0> castManagerProvider;
    private Provider<e0> castEventProvider;
    private Provider<com.bitmovin.player.a.b> playerProvider;
    private Provider<com.bitmovin.player.r1.n> clockProvider;
    private Provider<com.bitmovin.player.r1.e> deviceInfoProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<com.bitmovin.player.u.f> castEventEmitterProvider;
    private Provider<AssetManager> assetManagerProvider;
    private Provider<com.bitmovin.player.h0.e> networkConfigProvider;
    private Provider<PlayerConfig> playerConfigProvider;
    private Provider<Context> contextProvider;
    /**
     * The looper is derived from the context through androidModule, and the handler from that
     * looper. Because handlerProvider is a DoubleCheck, the event emitter, playback engine, cast
     * event source and several playlist and source services all receive one Handler per player.
     */
    private Provider<Looper> looperProvider;
    private Provider<Handler> handlerProvider;
    private Provider<com.bitmovin.player.u.d> eventEmitterProvider;
    private Provider<com.bitmovin.player.i.i> storeDispatcherProvider;
    private Provider<com.bitmovin.player.i.r> playerStateProvider;
    /**
     * Root of a chain of stores: each playlist wraps this provider in its playlistStoreProvider,
     * and each source wraps that playlist store in its sourceStoreProvider.
     */
    private Provider<com.bitmovin.player.i.d> playerStoreProvider;
    private Provider<com.bitmovin.player.f.b> configServiceProvider;
    private Provider<com.bitmovin.player.p.a> networkMonitorProvider;
    /**
     * Built with no inputs and passed to services at all three levels, so every playlist and
     * source created from this d shares one scope instance.
     */
    private Provider<com.bitmovin.player.r1.l> scopeProvider;
    private Provider<z> dependenciesProvider;
    private Provider<com.bitmovin.player.f.d> scopedServiceProvider;
    private Provider<com.bitmovin.player.h.a> extensionServiceProvider;
    private Provider<com.bitmovin.player.c.q> storeListenerProvider;
    private Provider<com.bitmovin.player.p0.a.b> baseResolverProvider;
    private Provider<com.bitmovin.player.p0.c> resolverProvider;
    private Provider<com.bitmovin.player.v.b> engineHelperProvider;
    private Provider<com.bitmovin.player.w.c> engineSettingsProvider;
    private Provider<com.bitmovin.player.w.a> engineConfigProvider;
    private Provider<com.bitmovin.player.q0.a> mediaExtrasProvider;
    private Provider<com.bitmovin.player.v.e> playbackEngineProvider;
    private Provider<com.bitmovin.player.o.e> networkSettingsProvider;
    private Provider<com.bitmovin.player.o.b> networkServiceProvider;
    private Provider<k0> playerControllerProvider;
    /**
     * Handed to PlaylistComponentFactory. Static nested classes have no implicit reference to an
     * enclosing instance, so this explicit reference is how they reach the fields above.
     */
    private final d playerComponent = this;

    /**
     * The first call builds the player object and, through its factory, any of its inputs that do
     * not exist yet. Later calls return the cached object because playerProvider is a DoubleCheck.
     */
    @Override
    public Player getPlayer() {
        return playerProvider.get();
    }

    /**
     * Only PlayerComponentFactory constructs this component, after checking that all three inputs
     * are non-null.
     */
    private d(com.bitmovin.player.s.d androidModule, com.bitmovin.player.s.a adModule, Context context, PlayerConfig config, z dependencies) {
        // Wiring runs inside the constructor. Every field is therefore assigned before the factory
        // returns d, and before a() can pass these providers to a playlist component.
        initialize(androidModule, adModule, context, config, dependencies);
    }

    /**
     * Creates providers only; no service object is constructed here. Order matters because each
     * factory call receives the current value of the fields given to it, and passing a field that
     * is not assigned yet would hand that factory null. Fields such as handlerProvider,
     * looperProvider, contextProvider, baseResolverProvider, engineSettingsProvider,
     * vrRendererProvider and castUtilityProvider are assigned inline inside an argument list. This
     * works because each inner assignment finishes before the outer factory call receives its
     * value.
     */
    private void initialize(com.bitmovin.player.s.d androidModule, com.bitmovin.player.s.a adModule, Context context, PlayerConfig config, z dependencies) {
        // InstanceFactory lets the caller's config object be passed wherever a Provider is
        // expected; its get() returns that same object.
        playerConfigProvider = InstanceFactory.create(config);
        // Read from the inside out. The context is wrapped first, then the looper is derived from
        // it through androidModule, then the handler from the looper, and finally the event
        // emitter from the handler. The fields are assigned in that same order.
        eventEmitterProvider = DoubleCheck.provider(com.bitmovin.player.u.e.a(handlerProvider = DoubleCheck.provider(com.bitmovin.player.s.f.a(androidModule,
                looperProvider = DoubleCheck.provider(com.bitmovin.player.s.g.a(androidModule, contextProvider = InstanceFactory.create(context)))))));
        // Takes no inputs. Its DoubleCheck wrapper means the player store built below holds one
        // dispatcher for the life of d.
        storeDispatcherProvider = DoubleCheck.provider(com.bitmovin.player.i.k.a());
        // Player state is derived only from the config provider. The raw local variable refers to
        // the same object as the field and exists so the next line can pass it without a cast.
        Provider playerState = playerStateProvider = DoubleCheck.provider(x0.a(playerConfigProvider));
        // The player store combines the dispatcher and the player state. Both inputs must already
        // be assigned, which is why this line follows the two above.
        playerStoreProvider = DoubleCheck.provider(com.bitmovin.player.i.e.a((Provider) storeDispatcherProvider, playerState));
        // Built from the context and the player config. The resulting config service is passed on
        // to the extension, playback engine, network service, playlist controller, ad, persistence
        // and track and load config providers, among others.
        configServiceProvider = DoubleCheck.provider(com.bitmovin.player.f.c.a(contextProvider, playerConfigProvider));
        // The network monitor reads the context and the event emitter, so it can only be wired
        // after the line that assigns eventEmitterProvider.
        networkMonitorProvider = DoubleCheck.provider(com.bitmovin.player.p.b.a(contextProvider, (Provider) eventEmitterProvider));
        scopeProvider = DoubleCheck.provider(com.bitmovin.player.r1.m.a());
        // The caller's dependencies object is wrapped unchanged. It is read here by the extension
        // service and, at playlist level, by the persistence service.
        dependenciesProvider = InstanceFactory.create(dependencies);
        Provider scopedService = scopedServiceProvider = DoubleCheck.provider(com.bitmovin.player.f.f.a((Provider) scopeProvider));
        // The extension service depends on six earlier providers, so it must stay below all of
        // them in this method.
        extensionServiceProvider = DoubleCheck.provider(com.bitmovin.player.h.c.a((Provider) scopeProvider, (Provider) eventEmitterProvider, dependenciesProvider, (Provider) configServiceProvider,
                (Provider) networkMonitorProvider, scopedService));
        // A single store listener per player. Each playlist's sourceStoreListenerProvider wraps
        // this same provider.
        storeListenerProvider = DoubleCheck.provider(com.bitmovin.player.c.r.a((Provider) playerStoreProvider));
        // The base resolver is assigned inline and then wrapped by the resolver. Both fields are
        // later read separately by the playlist video and audio services, so each field keeps its
        // own reference.
        resolverProvider = DoubleCheck.provider(com.bitmovin.player.p0.d.a(baseResolverProvider = DoubleCheck.provider(com.bitmovin.player.p0.b.a())));
        engineHelperProvider = DoubleCheck.provider(com.bitmovin.player.v.c.a());
        // Engine settings are assigned inline and feed the engine config, which is one of the
        // eight inputs of the playback engine on the next use.
        engineConfigProvider = DoubleCheck.provider(com.bitmovin.player.w.b.a(engineSettingsProvider = DoubleCheck.provider(com.bitmovin.player.w.d.a())));
        Provider mediaExtras = mediaExtrasProvider = DoubleCheck.provider(com.bitmovin.player.q0.b.a());
        // One playback engine per player. Nearly every playlist- and source-level service built
        // later receives this same provider, so all of them drive a single engine instance.
        playbackEngineProvider = DoubleCheck.provider(com.bitmovin.player.v.f.a(contextProvider, handlerProvider, (Provider) playerStoreProvider, resolverProvider, engineHelperProvider, engineConfigProvider, mediaExtras,
                (Provider) configServiceProvider));
        // The network settings object has no inputs. It is kept in a local variable only so it can
        // be passed to the network service.
        Provider networkSettings = networkSettingsProvider = DoubleCheck.provider(com.bitmovin.player.o.f.a());
        networkServiceProvider = DoubleCheck.provider(com.bitmovin.player.o.c.a((Provider) eventEmitterProvider, (Provider) configServiceProvider, networkSettings));
        // The player controller takes the scope, store, emitter and engine, so it must come after
        // all four of those are assigned.
        playerControllerProvider = DoubleCheck.provider(l0.a((Provider) scopeProvider, (Provider) playerStoreProvider, (Provider) eventEmitterProvider, (Provider) playbackEngineProvider));
        // Player-wide registry with no inputs. Each playlist's playlistDataRegistryProvider is
        // built on top of it.
        sharedDataRegistryProvider = DoubleCheck.provider(com.bitmovin.player.t.l.a());
        // The device sensor provider is shared: the VR service below and each playlist's VR
        // service receive this same provider.
        deviceSensorProvider = DoubleCheck.provider(com.bitmovin.player.v1.d.a(contextProvider, (Provider) eventEmitterProvider));
        // The VR renderer is assigned inline and wrapped by the renderer wrapper. That wrapper is
        // then shared by the VR service and by each playlist's VR playlist service.
        Provider vrRendererWrapper = vrRendererWrapperProvider = DoubleCheck.provider(com.bitmovin.player.t1.m.a(vrRendererProvider = DoubleCheck.provider(j1.a())));
        vrServiceProvider = DoubleCheck.provider(com.bitmovin.player.t1.h.a((Provider) eventEmitterProvider, (Provider) deviceSensorProvider, vrRendererWrapper));
        // The ad loader comes from the adModule instance. PlayerComponentFactory creates a new
        // module for every d, so no loader is shared between players.
        adLoaderProvider = DoubleCheck.provider(com.bitmovin.player.s.b.a(adModule));
        // The cast utility is assigned inline, and the cast context is built from it and from the
        // context. Both are later read by playlist and source components.
        Provider castContext = castContextProvider = DoubleCheck.provider(z0.a(castUtilityProvider = DoubleCheck.provider(t.a()), contextProvider));
        castManagerProvider = DoubleCheck.provider(v0.a((Provider) scopeProvider, (Provider) playerStoreProvider, (Provider) eventEmitterProvider, castContext));
        // The cast event source needs the handler and the event emitter, both of which were
        // assigned at the top of this method.
        Provider castEvent = castEventProvider = DoubleCheck.provider(f0.a(handlerProvider, (Provider) eventEmitterProvider));
        // The player object takes sixteen providers rather than the objects themselves. This keeps
        // every service lazy until getPlayer() first calls get() on this provider.
        playerProvider = DoubleCheck.provider(com.bitmovin.player.a.d.a(playerConfigProvider, handlerProvider, (Provider) eventEmitterProvider, (Provider) playerStoreProvider, (Provider) configServiceProvider,
                (Provider) networkMonitorProvider, (Provider) extensionServiceProvider, (Provider) storeListenerProvider, (Provider) playbackEngineProvider, (Provider) networkServiceProvider, playerControllerProvider, sharedDataRegistryProvider, (Provider) vrServiceProvider, adLoaderProvider,
                castManagerProvider, castEvent));
        // This provider and the five after it are not inputs to playerProvider, which is why they
        // can follow it. Child components read them: the clock in playback services, device info
        // in video and thumbnail services, shared preferences in persistence, the cast event
        // emitter in the cast remote, the asset manager in thumbnail assets, and the network
        // config in the source data-source factory.
        clockProvider = DoubleCheck.provider(com.bitmovin.player.r1.o.a());
        deviceInfoProvider = DoubleCheck.provider(com.bitmovin.player.r1.g.a(contextProvider));
        sharedPreferencesProvider = DoubleCheck.provider(com.bitmovin.player.s.h.a(androidModule, contextProvider));
        castEventEmitterProvider = DoubleCheck.provider(com.bitmovin.player.u.g.a(handlerProvider));
        assetManagerProvider = DoubleCheck.provider(com.bitmovin.player.s.e.a(androidModule, contextProvider));
        // Derived from the network service. It is read only by each source component's data-source
        // factory.
        networkConfigProvider = DoubleCheck.provider(com.bitmovin.player.h0.f.a((Provider) networkServiceProvider));
    }

    /**
     * Entry point to the graph. It returns a new factory each time, and nothing is built until
     * that factory's a() is called.
     */
    public static m.a b() {
        return new PlayerComponentFactory();
    }

    @Override
    public h.a a() {
        // Returns a new factory on every call. Each config passed to that factory yields an
        // independent PlaylistComponent, and all of them share this player's cached objects.
        return new PlaylistComponentFactory(playerComponent);
    }

    /**
     * Holds the playlist-level providers for one PlaylistConfig. For example, two playlist
     * components made from one d receive the same playbackEngineProvider object and so share one
     * engine. Each of them still builds its own playlistStoreProvider on top of the shared player
     * store.
     */
    private static final class PlaylistComponent implements h {
        private Provider<com.bitmovin.player.t1.c> vrPlaylistServiceProvider;
        private Provider<d0> localPlaybackProvider;
        private Provider<com.bitmovin.player.g.a> persistenceServiceProvider;
        private Provider<com.bitmovin.player.o1.c> playlistObserverProvider;
        private Provider<s> engineStateProvider;
        private Provider<a0> castSourceProvider;
        private Provider<y> castObserverProvider;
        private Provider<w> castMediaLoaderProvider;
        private Provider<com.bitmovin.player.d.h> castRemoteProvider;
        private Provider<com.bitmovin.player.d.e> castStateProvider;
        private Provider<com.bitmovin.player.n.m> castPlaybackStatusProvider;
        private Provider<com.bitmovin.player.d.l> castSessionListenerProvider;
        private Provider<p0> castSessionProvider;
        private Provider<r0> castPlaylistControllerProvider;
        private Provider<com.bitmovin.player.f.p0> castPlaylistControlProvider;
        private Provider<com.bitmovin.player.n.f> playbackProgressProvider;
        private Provider<n0> playlistCommandProvider;
        private Provider<com.bitmovin.player.n.z> playbackCompletionProvider;
        private Provider<com.bitmovin.player.o1.a> playlistSessionProvider;
        private Provider<com.bitmovin.player.c.o> sourceStoreListenerProvider;
        private Provider<com.bitmovin.player.c.g> engineListenerProvider;
        private Provider<com.bitmovin.player.d1.d> metadataServiceProvider;
        private Provider<com.bitmovin.player.f0.a> loadingServiceProvider;
        private Provider<v> trackServiceProvider;
        private Provider<com.bitmovin.player.y0.g> subtitleHandlerProvider;
        private Provider<com.bitmovin.player.c1.h> castVideoProvider;
        private Provider<com.bitmovin.player.x0.h> castAudioProvider;
        private Provider<com.bitmovin.player.d.r0> castStoreSyncProvider;
        private Provider<PlaylistConfig> playlistConfigProvider;
        private Provider<com.bitmovin.player.t1.i> vrStateProvider;
        private Provider<com.bitmovin.player.i.o> playlistStateProvider;
        private Provider<com.bitmovin.player.d.q> castEventForwarderProvider;
        private Provider<com.bitmovin.player.i.b> playlistStoreProvider;
        private Provider<com.bitmovin.player.f.t0> castPlaybackProvider;
        private Provider<com.bitmovin.player.f.o> playlistProvider;
        private Provider<u> playbackSwitcherProvider;
        private Provider<com.bitmovin.player.f.m> sourceRegistryProvider;
        private Provider<com.bitmovin.player.y0.m> castSubtitleProvider;
        private Provider<com.bitmovin.player.p0.e> playlistResolverProvider;
        private Provider<com.bitmovin.player.w0.l> castAudioQualityProvider;
        private Provider<com.bitmovin.player.f.f0> mediaSourceFactoryProvider;
        private Provider<com.bitmovin.player.f.i> playlistApiProvider;
        private Provider<com.bitmovin.player.c.a> sourceListListenerProvider;
        private Provider<com.bitmovin.player.r1.i> sharedCacheProvider;
        private Provider<com.bitmovin.player.n.d> playbackHelperProvider;
        private Provider<com.bitmovin.player.t.f> playlistDataRegistryProvider;
        private Provider<com.bitmovin.player.n.h> playbackServiceProvider;
        private Provider<com.bitmovin.player.n.s> playbackStatusProvider;
        private Provider<g0> playbackStateProvider;
        private Provider<i0> transitionServiceProvider;
        private Provider<com.bitmovin.player.n.u> playbackTimingProvider;
        private Provider<com.bitmovin.player.f.a0> playlistControllerProvider;
        private Provider<com.bitmovin.player.f.p0> playlistControlProvider;
        private Provider<com.bitmovin.player.y0.c> subtitleServiceProvider;
        private Provider<com.bitmovin.player.c1.c> videoServiceProvider;
        private Provider<com.bitmovin.player.x0.d> audioServiceProvider;
        private Provider<com.bitmovin.player.b.v> adEventProvider;
        private Provider<com.bitmovin.player.b.z> adServiceProvider;
        private Provider<com.bitmovin.player.b.s> adPlaylistServiceProvider;
        private Provider<com.bitmovin.player.c1.j> videoQualityServiceProvider;
        private Provider<com.bitmovin.player.u0.c> playbackListenerProvider;
        /**
         * Passed to SourceComponentFactory together with playerComponent, so sources reach both
         * this playlist's fields and the player's fields.
         */
        private final PlaylistComponent playlistComponent = this;
        /**
         * Holds the parent explicitly because a static nested class has no enclosing instance.
         * Every playerComponent.* read in initialize goes through this field.
         */
        private final d playerComponent;

        private PlaylistComponent(d playerComponent, PlaylistConfig config) {
            this.playerComponent = playerComponent;
            // The parent must be stored before initialize runs, because initialize reads
            // playerComponent's fields and would otherwise dereference null.
            initialize(config);
        }

        /**
         * Creates providers only; objects appear when c(), b() or a child first calls get(). As in
         * the player component, a provider must be assigned before any later factory call receives
         * it. The cast chain is a good example: castSource, castObserver, castMediaLoader,
         * castRemote and castState are each built from the ones before them.
         */
        private void initialize(PlaylistConfig config) {
            playlistConfigProvider = InstanceFactory.create(config);
            // Playlist state is derived from both the player config and this playlist's config.
            playlistStateProvider = DoubleCheck.provider(com.bitmovin.player.s.v0.a(playerComponent.playerConfigProvider, playlistConfigProvider));
            // One store per playlist component. It wraps the shared player store and is in turn
            // wrapped by each source's store.
            playlistStoreProvider = DoubleCheck.provider(com.bitmovin.player.i.c.a(playerComponent.playerStoreProvider, playlistStateProvider));
            // The same playlist object is returned by b(). It also feeds the source registry, the
            // playlist session and the playlist API, so all of them see one instance.
            Provider playlist = playlistProvider = DoubleCheck.provider(com.bitmovin.player.f.q.a(playerComponent.eventEmitterProvider, (Provider) playlistStoreProvider, playlistConfigProvider));
            // The source registry is read by most playlist services and by every SourceComponent
            // of this playlist. It must therefore be assigned before anything that takes it.
            sourceRegistryProvider = DoubleCheck.provider(com.bitmovin.player.f.n.a((Provider) playlistStoreProvider, playlist));
            playlistResolverProvider = DoubleCheck.provider(com.bitmovin.player.p0.f.a(playerComponent.playerStoreProvider, (Provider) sourceRegistryProvider));
            // Combines the player-level context, config, resolver and engine with this playlist's
            // registry and resolver.
            mediaSourceFactoryProvider = DoubleCheck.provider(h0.a(playerComponent.contextProvider, playerComponent.playerConfigProvider, (Provider) sourceRegistryProvider, playerComponent.resolverProvider, (Provider) playlistResolverProvider, playerComponent.playbackEngineProvider));
            sourceListListenerProvider = DoubleCheck.provider(com.bitmovin.player.c.b.a((Provider) sourceRegistryProvider));
            // The playback helper is built here because it is one of the inputs of the playback
            // service on the next line.
            playbackHelperProvider = DoubleCheck.provider(com.bitmovin.player.n.e.a((Provider) playlistStoreProvider, playerComponent.playbackEngineProvider, playerComponent.clockProvider, playerComponent.scopeProvider, playerComponent.playerConfigProvider));
            // The playback service is one of the most widely shared objects. It is passed to
            // transitions, the controller, subtitles, ads, local playback, the command, progress
            // and metadata services, and each source's buffer service.
            playbackServiceProvider = DoubleCheck.provider(com.bitmovin.player.n.j.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.configServiceProvider, sourceListListenerProvider, playerComponent.playbackEngineProvider, playerComponent.clockProvider,
                    (Provider) playbackHelperProvider));
            playbackStatusProvider = DoubleCheck.provider(com.bitmovin.player.n.t.a((Provider) playlistStoreProvider, (Provider) sourceRegistryProvider, playerComponent.playbackEngineProvider));
            playbackStateProvider = DoubleCheck.provider(com.bitmovin.player.n.i0.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.playerConfigProvider, playerComponent.eventEmitterProvider));
            transitionServiceProvider = DoubleCheck.provider(j0.a((Provider) playlistStoreProvider, (Provider) sourceRegistryProvider, (Provider) playbackServiceProvider));
            playbackTimingProvider = DoubleCheck.provider(com.bitmovin.player.n.v.a((Provider) playlistStoreProvider));
            // The playlist controller is assigned inline, then combined with the playback service
            // into playlistControlProvider. Ads, local playback, the command, the session and the
            // switcher all receive that combined provider.
            playlistControlProvider = DoubleCheck.provider(u0.a(playlistControllerProvider = DoubleCheck.provider(c0.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.configServiceProvider, playerComponent.networkMonitorProvider,
                    (Provider) playbackServiceProvider, playerComponent.playbackEngineProvider, (Provider) sourceRegistryProvider, (Provider) transitionServiceProvider, (Provider) playbackTimingProvider)), (Provider) playbackServiceProvider));
            subtitleServiceProvider = DoubleCheck.provider(com.bitmovin.player.y0.d.a(playerComponent.eventEmitterProvider, (Provider) playbackServiceProvider, playerComponent.playbackEngineProvider));
            // The video and audio services each take both the resolver and the base resolver from
            // the player component.
            videoServiceProvider = DoubleCheck.provider(com.bitmovin.player.c1.d.a(playerComponent.eventEmitterProvider, playerComponent.deviceInfoProvider, (Provider) sourceRegistryProvider, playerComponent.configServiceProvider, playerComponent.playbackEngineProvider, playerComponent.resolverProvider,
                    playerComponent.baseResolverProvider, playerComponent.handlerProvider));
            audioServiceProvider = DoubleCheck.provider(com.bitmovin.player.x0.e.a(playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider, playerComponent.configServiceProvider, playerComponent.playbackEngineProvider, playerComponent.resolverProvider, playerComponent.baseResolverProvider,
                    playerComponent.handlerProvider));
            adEventProvider = DoubleCheck.provider(com.bitmovin.player.b.w.a(playerComponent.eventEmitterProvider));
            // The ad service needs playlistControlProvider and adEventProvider, so it follows
            // both. It also takes the player-level ad loader.
            adServiceProvider = DoubleCheck.provider(b0.a(playerComponent.scopeProvider, playerComponent.contextProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.configServiceProvider, (Provider) playbackServiceProvider, playlistControlProvider,
                    (Provider) adEventProvider, playerComponent.adLoaderProvider));
            // The ad playlist service is built on top of the ad service, which it takes as its
            // only service input besides the scope and the store.
            adPlaylistServiceProvider = DoubleCheck.provider(com.bitmovin.player.b.t.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, (Provider) adServiceProvider));
            videoQualityServiceProvider = DoubleCheck.provider(com.bitmovin.player.c1.l.a(playerComponent.playbackEngineProvider, playerComponent.clockProvider));
            playbackListenerProvider = DoubleCheck.provider(com.bitmovin.player.u0.d.a((Provider) playbackServiceProvider));
            vrPlaylistServiceProvider = DoubleCheck.provider(com.bitmovin.player.t1.d.a(playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider, playerComponent.deviceSensorProvider, playerComponent.vrServiceProvider, playerComponent.vrRendererWrapperProvider));
            // The local playback provider gathers the local-side services built above, from
            // playback, status and state through subtitles, video, audio, ads, VR, the resolver
            // and the engine. It is therefore wired only after all of them exist.
            localPlaybackProvider = DoubleCheck.provider(com.bitmovin.player.f.e0.a((Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.configServiceProvider, (Provider) playbackServiceProvider,
                    (Provider) playbackStatusProvider, playbackStateProvider, playlistControlProvider, (Provider) subtitleServiceProvider, (Provider) videoServiceProvider, (Provider) audioServiceProvider, (Provider) adServiceProvider, adPlaylistServiceProvider,
                    (Provider) videoQualityServiceProvider, (Provider) playbackListenerProvider, (Provider) vrPlaylistServiceProvider, playerComponent.vrServiceProvider, playerComponent.resolverProvider, playerComponent.playbackEngineProvider));
            // Persistence reads shared preferences and the caller's dependencies from the player
            // component, plus the scoped service, clock and config service.
            persistenceServiceProvider = DoubleCheck.provider(com.bitmovin.player.g.c.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.dependenciesProvider, playerComponent.configServiceProvider, playerComponent.sharedPreferencesProvider, playerComponent.scopedServiceProvider,
                    playerComponent.clockProvider));
            playlistObserverProvider = DoubleCheck.provider(com.bitmovin.player.o1.d.a((Provider) playlistStoreProvider, playerComponent.playbackEngineProvider, playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider));
            engineStateProvider = DoubleCheck.provider(com.bitmovin.player.f.u.a((Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, playerComponent.playbackEngineProvider));
            // Start of the cast chain. The cast source is built from the player's cast context and
            // this playlist's source registry.
            castSourceProvider = DoubleCheck.provider(com.bitmovin.player.d.b0.a(playerComponent.castContextProvider, playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider));
            Provider castObserver = castObserverProvider = DoubleCheck.provider(com.bitmovin.player.d.z.a(playerComponent.eventEmitterProvider, (Provider) playlistObserverProvider));
            castMediaLoaderProvider = DoubleCheck.provider(x.a((Provider) castSourceProvider, castObserver));
            castRemoteProvider = DoubleCheck.provider(com.bitmovin.player.d.j.a(playerComponent.castContextProvider, (Provider) castMediaLoaderProvider, playerComponent.castEventEmitterProvider, playerComponent.eventEmitterProvider, playerComponent.handlerProvider));
            // The cast state is assigned inline. It takes the cast remote and cast source, so it
            // must follow them, and it then feeds the cast playback status.
            castPlaybackStatusProvider = DoubleCheck.provider(com.bitmovin.player.n.o.a(castStateProvider = DoubleCheck.provider(com.bitmovin.player.d.g.a(playerComponent.castContextProvider,
                    playerComponent.handlerProvider, (Provider) sourceRegistryProvider, castRemoteProvider, (Provider) castSourceProvider)), playerComponent.eventEmitterProvider, playerComponent.configServiceProvider));
            castSessionListenerProvider = DoubleCheck.provider(com.bitmovin.player.d.n.a((Provider) castStateProvider, playerComponent.castUtilityProvider, playerComponent.scopeProvider, (Provider) sourceRegistryProvider));
            // The cast session takes the session listener built on the previous line, along with
            // the cast source and the player's cast utility and context.
            Provider castSession = castSessionProvider = DoubleCheck.provider(q0.a(playerComponent.playerConfigProvider, playerComponent.castUtilityProvider, (Provider) sourceRegistryProvider, playerComponent.castContextProvider, castSessionListenerProvider, (Provider) castSourceProvider));
            // The cast playlist controller is assigned inline and combined with the cast playback
            // status. This mirrors how the local playlist control is built, but on the cast side.
            castPlaylistControlProvider = DoubleCheck.provider(b1.a(castPlaylistControllerProvider = DoubleCheck.provider(s0.a((Provider) playlistStoreProvider, (Provider) sourceRegistryProvider, castSession, playerComponent.castContextProvider,
                    (Provider) castStateProvider, playerComponent.handlerProvider, playerComponent.eventEmitterProvider, playerComponent.configServiceProvider)), (Provider) castPlaybackStatusProvider));
            playbackProgressProvider = DoubleCheck.provider(com.bitmovin.player.n.g.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, (Provider) playbackStatusProvider, (Provider) playbackServiceProvider));
            // The command provider receives both the local and the cast playlist controls,
            // together with the cast playback status.
            playlistCommandProvider = DoubleCheck.provider(o0.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, (Provider) playbackServiceProvider, (Provider) castPlaybackStatusProvider, playlistControlProvider, castPlaylistControlProvider,
                    (Provider) playbackProgressProvider));
            playbackCompletionProvider = DoubleCheck.provider(com.bitmovin.player.n.b0.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider, playerComponent.playbackEngineProvider,
                    (Provider) playbackProgressProvider));
            // The playlist session receives the media source factory, the cast session, and both
            // the local and cast playlist controls.
            playlistSessionProvider = DoubleCheck.provider(com.bitmovin.player.o1.b.a((Provider) playlistStoreProvider, (Provider) playlistProvider, (Provider) sourceRegistryProvider, mediaSourceFactoryProvider, castSessionProvider,
                    playlistControlProvider, castPlaylistControlProvider));
            // Combines this playlist's registry with the player-level store listener.
            sourceStoreListenerProvider = DoubleCheck.provider(com.bitmovin.player.c.p.a((Provider) sourceRegistryProvider, playerComponent.storeListenerProvider));
            engineListenerProvider = DoubleCheck.provider(com.bitmovin.player.c.h.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.engineHelperProvider));
            metadataServiceProvider = DoubleCheck.provider(com.bitmovin.player.d1.e.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider, playerComponent.playbackEngineProvider,
                    (Provider) playbackServiceProvider));
            loadingServiceProvider = DoubleCheck.provider(com.bitmovin.player.f0.b.a((Provider) playlistStoreProvider, (Provider) sourceRegistryProvider, playerComponent.playbackEngineProvider));
            trackServiceProvider = DoubleCheck.provider(com.bitmovin.player.v0.w.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, (Provider) sourceRegistryProvider, playerComponent.eventEmitterProvider, playerComponent.playbackEngineProvider));
            subtitleHandlerProvider = DoubleCheck.provider(com.bitmovin.player.y0.h.a((Provider) playlistStoreProvider, playerComponent.scopeProvider, (Provider) subtitleServiceProvider));
            castVideoProvider = DoubleCheck.provider(com.bitmovin.player.c1.i.a((Provider) castStateProvider, playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider));
            castAudioProvider = DoubleCheck.provider(com.bitmovin.player.x0.i.a((Provider) castStateProvider, playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider));
            castStoreSyncProvider = DoubleCheck.provider(com.bitmovin.player.d.s0.a((Provider) playlistStoreProvider, (Provider) castStateProvider));
            vrStateProvider = DoubleCheck.provider(com.bitmovin.player.t1.j.a());
            castEventForwarderProvider = DoubleCheck.provider(com.bitmovin.player.d.r.a((Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, (Provider) castStateProvider));
            // The cast playback provider gathers the cast-side providers built above, so it is
            // wired after the whole cast chain.
            castPlaybackProvider = DoubleCheck.provider(com.bitmovin.player.f.v0.a((Provider) playlistStoreProvider, playerComponent.castContextProvider, (Provider) castStateProvider, playerComponent.eventEmitterProvider, playerComponent.configServiceProvider,
                    (Provider) castPlaybackStatusProvider, castPlaylistControlProvider, (Provider) castVideoProvider, (Provider) castAudioProvider, castStoreSyncProvider, (Provider) playbackListenerProvider, (Provider) vrStateProvider, castEventForwarderProvider,
                    (Provider) castObserverProvider, (Provider) castSourceProvider, castRemoteProvider));
            // The switcher takes localPlaybackProvider and castPlaybackProvider together with both
            // sessions. It must follow both aggregations.
            playbackSwitcherProvider = DoubleCheck.provider(com.bitmovin.player.d.v.a((Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, (Provider) sourceRegistryProvider, (Provider) playlistSessionProvider,
                    playlistControlProvider, localPlaybackProvider, castSessionProvider, castPlaybackProvider));
            castSubtitleProvider = DoubleCheck.provider(com.bitmovin.player.y0.n.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, (Provider) castStateProvider));
            castAudioQualityProvider = DoubleCheck.provider(com.bitmovin.player.w0.m.a(playerComponent.scopeProvider, (Provider) playlistStoreProvider, (Provider) castStateProvider));
            // The playlist API is what c() returns, and it is the widest aggregation at this
            // level. Its first get() builds most of the playlist graph that has not been built
            // yet.
            playlistApiProvider = DoubleCheck.provider(com.bitmovin.player.f.j.a(playlistConfigProvider, (Provider) playlistStoreProvider, playerComponent.eventEmitterProvider, (Provider) playlistProvider,
                    (Provider) sourceRegistryProvider, mediaSourceFactoryProvider, localPlaybackProvider, (Provider) persistenceServiceProvider, (Provider) playlistObserverProvider, engineStateProvider, playlistCommandProvider, playbackCompletionProvider, (Provider) playlistSessionProvider, (Provider) sourceStoreListenerProvider, engineListenerProvider,
                    (Provider) metadataServiceProvider, loadingServiceProvider, trackServiceProvider, subtitleHandlerProvider, (Provider) playbackProgressProvider, playerComponent.castEventProvider, castSessionProvider, castPlaybackProvider, playbackSwitcherProvider, castSubtitleProvider, castAudioQualityProvider));
            // The shared cache and the playlist data registry come last because no playlist-level
            // provider reads them. Source components do: their thumbnail loaders and event cache
            // share this cache, and their source config reads the data registry.
            sharedCacheProvider = DoubleCheck.provider(com.bitmovin.player.r1.k.a());
            playlistDataRegistryProvider = DoubleCheck.provider(com.bitmovin.player.t.g.a(playerComponent.sharedDataRegistryProvider, playerComponent.contextProvider, playerComponent.configServiceProvider));
        }

        @Override
        public a1 b() {
            // Returns the cached playlist object, the same one given to the source registry, the
            // playlist session and the playlist API.
            return playlistProvider.get();
        }

        @Override
        public com.bitmovin.player.f.q0 c() {
            // The first call builds the playlist API and whatever part of its dependency tree does
            // not exist yet. Later calls return the same instance.
            return playlistApiProvider.get();
        }

        @Override
        public r.a a() {
            // Returns a new, cheap factory on each call. It holds only the two parent references,
            // so every source it builds uses this playlist's providers.
            return new SourceComponentFactory(playerComponent, playlistComponent);
        }
    }

    /**
     * Source-level component, built once per sourceId by SourceComponentFactory.a. Its DoubleCheck
     * providers give one instance per source. It reads player and playlist providers through the
     * two stored parent references, so all sources share those instances.
     */
    private static final class SourceComponent implements r {
        private Provider<WebvttDecoder> webvttDecoderProvider;
        private Provider<com.bitmovin.player.b1.a> webvttParserProvider;
        private Provider<com.bitmovin.player.b1.e> webvttThumbnailLoaderProvider;
        private Provider<com.bitmovin.player.a1.a> imageThumbnailLoaderProvider;
        private Provider<com.bitmovin.player.z0.c> thumbnailServiceProvider;
        /**
         * Three separate queues per source. Each is passed both to metadataQueuesProvider and to
         * exactly one consumer: the service queue to the metadata service, the event queue to the
         * event service, and the parser queue to the metadata parser. The aggregate and each
         * consumer therefore hold the same queue object.
         */
        private Provider<com.bitmovin.player.r1.d0<com.bitmovin.player.d1.i>> serviceMetadataQueueProvider;
        private Provider<com.bitmovin.player.r1.d0<com.bitmovin.player.d1.i>> eventMetadataQueueProvider;
        private Provider<com.bitmovin.player.r1.d0<com.bitmovin.player.d1.i>> parserMetadataQueueProvider;
        private Provider<m0<com.bitmovin.player.d1.i>> metadataQueuesProvider;
        private Provider<com.bitmovin.player.j0.d> mediaSourceConfigProvider;
        private Provider<com.bitmovin.player.j0.g> dataSourceFactoryProvider;
        private Provider<com.bitmovin.player.j0.j> mediaSourceHelperProvider;
        private Provider<com.bitmovin.player.v0.l> trackEventProvider;
        private Provider<com.bitmovin.player.j0.f> sourceMediaFactoryProvider;
        private Provider<com.bitmovin.player.c1.a> videoEventProvider;
        private Provider<com.bitmovin.player.d1.a> metadataParserProvider;
        private Provider<com.bitmovin.player.d1.f> metadataServiceProvider;
        private Provider<com.bitmovin.player.e1.p> eventCacheProvider;
        private Provider<com.bitmovin.player.e1.j> eventParserProvider;
        private Provider<com.bitmovin.player.e1.l> eventProcessorProvider;
        private Provider<com.bitmovin.player.e1.n> eventServiceProvider;
        private Provider<com.bitmovin.player.n.d0> sourceTimingProvider;
        private Provider<com.bitmovin.player.t.c> sourceDataRegistryProvider;
        private Provider<com.bitmovin.player.f0.h> sourceConfigProvider;
        private Provider<com.bitmovin.player.c.s> bufferServiceProvider;
        private Provider<com.bitmovin.player.c.m> bufferListenerProvider;
        private Provider<com.bitmovin.player.v0.c> trackStateProvider;
        private Provider<com.bitmovin.player.v0.y> trackSelectionProvider;
        private Provider<com.bitmovin.player.c1.m> videoSelectionProvider;
        /**
         * Wraps the sourceId string given to the factory. Most providers here take it, so they all
         * work on the same id.
         */
        private Provider<String> sourceIdProvider;
        private Provider<com.bitmovin.player.y0.a> subtitleEventProvider;
        private Provider<com.bitmovin.player.i.v> sourceStateProvider;
        private Provider<com.bitmovin.player.y0.o> subtitleSelectionProvider;
        private Provider<com.bitmovin.player.i.f> sourceStoreProvider;
        private Provider<com.bitmovin.player.y0.i> subtitleStateProvider;
        private Provider<com.bitmovin.player.u.a> sourceEventCallbackProvider;
        private Provider<com.bitmovin.player.w0.d> audioQualityEventProvider;
        private Provider<com.bitmovin.player.u.q> sourceEventEmitterProvider;
        private Provider<com.bitmovin.player.w0.n> audioQualitySelectionProvider;
        private Provider<com.bitmovin.player.n.a> sourcePlaybackProvider;
        private Provider<com.bitmovin.player.w0.j> audioQualityStateProvider;
        private Provider<com.bitmovin.player.f.g> sourceServiceProvider;
        private Provider<com.bitmovin.player.f.x0> sourceProvider;
        private Provider<com.bitmovin.player.p.c> sourceNetworkProvider;
        private Provider<com.bitmovin.player.v0.a> trackConfigProvider;
        private Provider<com.bitmovin.player.c1.e> videoTrackServiceProvider;
        private Provider<com.bitmovin.player.v0.h> trackNamingProvider;
        private Provider<com.bitmovin.player.y0.e> subtitleTrackServiceProvider;
        private Provider<com.bitmovin.player.x0.f> audioTrackServiceProvider;
        private Provider<com.bitmovin.player.w0.f> audioQualityConfigProvider;
        private Provider<com.bitmovin.player.w0.h> audioQualityServiceProvider;
        private Provider<com.bitmovin.player.v0.e> trackServiceProvider;
        private Provider<com.bitmovin.player.f0.d> loadConfigProvider;
        private Provider<com.bitmovin.player.c.i> loadListenerProvider;
        private Provider<com.bitmovin.player.c.k> sourceStatusListenerProvider;
        private Provider<com.bitmovin.player.v0.j> qualityTrackProvider;
        private Provider<com.bitmovin.player.f0.v> sourceLoaderProvider;
        private Provider<com.bitmovin.player.z0.f> thumbnailConfigProvider;
        private Provider<com.bitmovin.player.z0.a> thumbnailAssetProvider;
        /**
         * Passed to nothing in the shown code. It mirrors the self-references held by the player
         * and playlist components.
         */
        private final SourceComponent sourceComponent = this;
        private final d playerComponent;
        private final PlaylistComponent playlistComponent;

        /**
         * Creates providers only; the source graph is built when a() first calls get(). The
         * sourceId and the callback are wrapped first because almost every later factory takes one
         * or both. The remaining lines follow each provider's inputs, so reordering them could
         * pass a still-null field.
         */
        private void initialize(String sourceId, com.bitmovin.player.u.a sourceEventCallback) {
            // The sourceId provider is assigned inline, then the source state is derived from it.
            sourceStateProvider = DoubleCheck.provider(com.bitmovin.player.i.x.a(sourceIdProvider = InstanceFactory.create(sourceId)));
            // Each source gets its own store, wrapping this playlist's store. For example, sources
            // "a" and "b" from one playlist have two separate source stores over one shared
            // playlist store.
            sourceStoreProvider = DoubleCheck.provider(com.bitmovin.player.i.g.a(playlistComponent.playlistStoreProvider, sourceStateProvider));
            // The source event emitter combines this source's callback with the player-wide event
            // emitter.
            Provider sourceEventEmitter = sourceEventEmitterProvider = DoubleCheck.provider(d1.a(sourceEventCallbackProvider = InstanceFactory.create(sourceEventCallback), playerComponent.eventEmitterProvider));
            sourcePlaybackProvider = DoubleCheck.provider(com.bitmovin.player.n.c.a(sourceIdProvider, sourceEventEmitter, playerComponent.playbackEngineProvider));
            // The source service links this source's id, emitter and store with the playlist's
            // source registry.
            sourceServiceProvider = DoubleCheck.provider(com.bitmovin.player.f.h.a(sourceIdProvider, sourceEventEmitterProvider, (Provider) sourceStoreProvider, playlistComponent.sourceRegistryProvider));
            // The per-source network object is built from the player context and this source's
            // emitter. It feeds track, thumbnail, event and media services.
            sourceNetworkProvider = DoubleCheck.provider(com.bitmovin.player.p.d.a(playerComponent.contextProvider, sourceEventEmitterProvider));
            // Track config reads the player config service. Video and audio track services share
            // this one instance.
            Provider trackConfig = trackConfigProvider = DoubleCheck.provider(com.bitmovin.player.v0.b.a(playerComponent.configServiceProvider));
            videoTrackServiceProvider = DoubleCheck.provider(com.bitmovin.player.c1.f.a(sourceIdProvider, (Provider) sourceNetworkProvider, trackConfig, playlistComponent.sourceRegistryProvider));
            trackNamingProvider = DoubleCheck.provider(com.bitmovin.player.v0.i.a());
            subtitleTrackServiceProvider = DoubleCheck.provider(com.bitmovin.player.y0.f.a(playerComponent.playerConfigProvider, sourceIdProvider, playlistComponent.sourceRegistryProvider, (Provider) trackNamingProvider));
            // Unscoped: a new instance is created on every request.
            audioTrackServiceProvider = com.bitmovin.player.x0.g.a(sourceIdProvider, playlistComponent.sourceRegistryProvider, (Provider) trackConfigProvider, (Provider) sourceNetworkProvider);
            audioQualityConfigProvider = DoubleCheck.provider(com.bitmovin.player.w0.g.a());
            // The audio quality service is the only reader of audioTrackServiceProvider in the
            // shown code. Because this provider is a DoubleCheck, that factory is asked for a
            // track service when the quality service is first built.
            Provider audioQualityService = audioQualityServiceProvider = DoubleCheck.provider(com.bitmovin.player.w0.i.a(sourceIdProvider, playlistComponent.sourceRegistryProvider, (Provider) audioTrackServiceProvider,
                    (Provider) sourceNetworkProvider, (Provider) audioQualityConfigProvider));
            // Combines the video, subtitle and audio-quality track pieces with the player's
            // resolver and engine.
            this.trackServiceProvider = DoubleCheck.provider(com.bitmovin.player.v0.f.a(sourceIdProvider, (Provider) sourceStoreProvider, (Provider) videoTrackServiceProvider,
                    (Provider) subtitleTrackServiceProvider, audioQualityService, playerComponent.resolverProvider, playerComponent.playbackEngineProvider));
            // Load config reads the player config service. It is shared by the load listener, the
            // data-source factory and the source object.
            Provider loadConfig = loadConfigProvider = DoubleCheck.provider(com.bitmovin.player.f0.f.a(playerComponent.configServiceProvider));
            loadListenerProvider = DoubleCheck.provider(com.bitmovin.player.c.j.a(sourceIdProvider, (Provider) sourcePlaybackProvider, loadConfig, playerComponent.playbackEngineProvider));
            sourceStatusListenerProvider = DoubleCheck.provider(com.bitmovin.player.c.l.a(sourceIdProvider, (Provider) sourceStoreProvider, playerComponent.scopeProvider, (Provider) loadListenerProvider, playerComponent.playbackEngineProvider, playerComponent.castUtilityProvider));
            qualityTrackProvider = DoubleCheck.provider(com.bitmovin.player.v0.k.a(sourceIdProvider, (Provider) sourceStoreProvider, (Provider) audioQualityConfigProvider));
            // The source loader needs the source service, the track service, the status listener
            // and the quality track provider, so it comes after all four.
            sourceLoaderProvider = DoubleCheck.provider(com.bitmovin.player.f0.x.a(sourceIdProvider, playerComponent.scopeProvider, (Provider) sourceStoreProvider, playerComponent.playbackEngineProvider, (Provider) sourceServiceProvider,
                    (Provider) this.trackServiceProvider, (Provider) sourceStatusListenerProvider, (Provider) qualityTrackProvider));
            thumbnailConfigProvider = DoubleCheck.provider(com.bitmovin.player.z0.g.a());
            // Thumbnail assets come from the player-level asset manager and scope.
            thumbnailAssetProvider = DoubleCheck.provider(com.bitmovin.player.z0.b.a(playerComponent.assetManagerProvider, playerComponent.scopeProvider));
            // The WebVTT decoder is assigned inline and wrapped by the parser used by the WebVTT
            // thumbnail loader.
            Provider webvttParser = webvttParserProvider = DoubleCheck.provider(com.bitmovin.player.b1.b.a(webvttDecoderProvider = DoubleCheck.provider(h1.a())));
            webvttThumbnailLoaderProvider = DoubleCheck.provider(com.bitmovin.player.b1.g.a((Provider) thumbnailAssetProvider, webvttParser, (Provider) sourceNetworkProvider));
            // Image thumbnails use the playlist's shared cache, so all sources of one playlist
            // share that cache instance.
            imageThumbnailLoaderProvider = DoubleCheck.provider(com.bitmovin.player.a1.c.a(playerComponent.scopeProvider, (Provider) thumbnailAssetProvider, (Provider) sourceNetworkProvider, playlistComponent.sharedCacheProvider));
            // The thumbnail service combines both loaders, the thumbnail config, device info and
            // the shared cache.
            thumbnailServiceProvider = DoubleCheck.provider(com.bitmovin.player.z0.e.a(sourceIdProvider, playerComponent.scopeProvider, (Provider) sourceStoreProvider, playlistComponent.sourceRegistryProvider, playerComponent.playbackEngineProvider, playerComponent.deviceInfoProvider,
                    (Provider) sourceNetworkProvider, (Provider) thumbnailConfigProvider, webvttThumbnailLoaderProvider, imageThumbnailLoaderProvider, playlistComponent.sharedCacheProvider));
            serviceMetadataQueueProvider = DoubleCheck.provider(com.bitmovin.player.s.q0.a());
            eventMetadataQueueProvider = DoubleCheck.provider(com.bitmovin.player.s.o0.a());
            Provider parserMetadataQueue = parserMetadataQueueProvider = DoubleCheck.provider(com.bitmovin.player.s.p0.a());
            // Bundles the three queues created just above, so it must follow them.
            metadataQueuesProvider = DoubleCheck.provider(com.bitmovin.player.s.r0.a(serviceMetadataQueueProvider, eventMetadataQueueProvider, parserMetadataQueue));
            mediaSourceConfigProvider = DoubleCheck.provider(com.bitmovin.player.j0.e.a(playerComponent.contextProvider, playerComponent.configServiceProvider, playerComponent.mediaExtrasProvider));
            dataSourceFactoryProvider = DoubleCheck.provider(com.bitmovin.player.j0.h.a(playerComponent.configServiceProvider, playerComponent.networkConfigProvider, loadConfigProvider));
            mediaSourceHelperProvider = DoubleCheck.provider(com.bitmovin.player.j0.k.a((Provider) sourceNetworkProvider, playerComponent.playbackEngineProvider));
            trackEventProvider = DoubleCheck.provider(com.bitmovin.player.v0.n.a(sourceIdProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider));
            // The source media factory gathers the loader, media source config, data-source
            // factory, helper and track events, together with the player handler and the playlist
            // registry.
            sourceMediaFactoryProvider = DoubleCheck.provider(com.bitmovin.player.j0.i.a(sourceIdProvider, playerComponent.handlerProvider, playlistComponent.sourceRegistryProvider, (Provider) sourceLoaderProvider, (Provider) mediaSourceConfigProvider,
                    (Provider) dataSourceFactoryProvider, (Provider) mediaSourceHelperProvider, trackEventProvider));
            videoEventProvider = DoubleCheck.provider(com.bitmovin.player.c1.b.a(playerComponent.scopeProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider));
            metadataParserProvider = DoubleCheck.provider(com.bitmovin.player.d1.c.a(playerComponent.scopeProvider, sourceIdProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider, playerComponent.playbackEngineProvider, parserMetadataQueueProvider));
            metadataServiceProvider = DoubleCheck.provider(com.bitmovin.player.d1.g.a(sourceIdProvider, playerComponent.scopeProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider, playerComponent.playbackEngineProvider, serviceMetadataQueueProvider));
            // The event cache is backed by the playlist's shared cache, the same instance the
            // thumbnail loaders use.
            eventCacheProvider = DoubleCheck.provider(com.bitmovin.player.e1.q.a(playlistComponent.sharedCacheProvider));
            Provider eventParser = eventParserProvider = DoubleCheck.provider(com.bitmovin.player.e1.k.a());
            eventProcessorProvider = DoubleCheck.provider(com.bitmovin.player.e1.m.a((Provider) eventCacheProvider, eventParser));
            // The event service takes the event metadata queue and the event processor, so it
            // follows both of them.
            eventServiceProvider = DoubleCheck.provider(com.bitmovin.player.e1.o.a(sourceIdProvider, playerComponent.scopeProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider, playerComponent.playbackEngineProvider, eventMetadataQueueProvider, (Provider) eventProcessorProvider,
                    (Provider) sourceNetworkProvider));
            sourceTimingProvider = DoubleCheck.provider(com.bitmovin.player.n.f0.a(sourceIdProvider, (Provider) sourceStoreProvider, playerComponent.playbackEngineProvider));
            sourceDataRegistryProvider = DoubleCheck.provider(com.bitmovin.player.t.e.a(sourceIdProvider, playerComponent.scopeProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider, playerComponent.playbackEngineProvider));
            // Source config reads the playlist store, registry and data registry, which in turn
            // builds on the player's shared registry.
            sourceConfigProvider = DoubleCheck.provider(com.bitmovin.player.f0.i.a(sourceIdProvider, playerComponent.playerConfigProvider, playlistComponent.playlistStoreProvider, playlistComponent.sourceRegistryProvider, playlistComponent.playlistDataRegistryProvider));
            // The buffer service uses the playlist's playback service. The listener on the next
            // line wraps this same buffer service.
            Provider bufferService = bufferServiceProvider = DoubleCheck.provider(com.bitmovin.player.c.t.a(sourceIdProvider, (Provider) sourceStoreProvider, playlistComponent.playbackServiceProvider, playerComponent.engineHelperProvider));
            bufferListenerProvider = DoubleCheck.provider(com.bitmovin.player.c.n.a((Provider) sourceStoreProvider, bufferService));
            trackStateProvider = DoubleCheck.provider(com.bitmovin.player.v0.d.a(sourceIdProvider, (Provider) sourceStoreProvider));
            trackSelectionProvider = DoubleCheck.provider(com.bitmovin.player.v0.a0.a(sourceIdProvider, (Provider) sourceStoreProvider, (Provider) this.trackServiceProvider, playerComponent.playbackEngineProvider));
            videoSelectionProvider = DoubleCheck.provider(com.bitmovin.player.c1.o.a((Provider) sourceStoreProvider, sourceEventEmitterProvider, playerComponent.resolverProvider, playerComponent.scopeProvider));
            subtitleEventProvider = DoubleCheck.provider(com.bitmovin.player.y0.b.a(playerComponent.scopeProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider));
            subtitleSelectionProvider = DoubleCheck.provider(com.bitmovin.player.y0.p.a((Provider) sourceStoreProvider, sourceEventEmitterProvider, playerComponent.resolverProvider, playerComponent.scopeProvider));
            subtitleStateProvider = DoubleCheck.provider(com.bitmovin.player.y0.k.a(sourceIdProvider, (Provider) sourceStoreProvider, playerComponent.scopeProvider));
            audioQualityEventProvider = DoubleCheck.provider(com.bitmovin.player.w0.e.a(playerComponent.scopeProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider));
            audioQualitySelectionProvider = DoubleCheck.provider(com.bitmovin.player.w0.o.a(playerComponent.scopeProvider, (Provider) sourceStoreProvider, sourceEventEmitterProvider));
            audioQualityStateProvider = DoubleCheck.provider(com.bitmovin.player.w0.k.a((Provider) sourceStoreProvider, playerComponent.resolverProvider, playerComponent.scopeProvider));
            // The source object aggregates nearly every provider above, plus the playlist's cast
            // observer. Its first get() builds the source-level graph that is not built yet.
            sourceProvider = DoubleCheck.provider(y0.a(playerComponent.playbackEngineProvider, (Provider) sourceStoreProvider, playlistComponent.castObserverProvider, (Provider) sourcePlaybackProvider, (Provider) sourceLoaderProvider, (Provider) thumbnailServiceProvider,
                    metadataQueuesProvider, (Provider) sourceMediaFactoryProvider, videoEventProvider, metadataParserProvider, (Provider) metadataServiceProvider, (Provider) eventServiceProvider, sourceTimingProvider, (Provider) sourceDataRegistryProvider, (Provider) sourceConfigProvider, loadConfigProvider, (Provider) bufferListenerProvider,
                    trackEventProvider, (Provider) trackStateProvider, trackSelectionProvider, videoSelectionProvider, subtitleEventProvider, subtitleSelectionProvider, subtitleStateProvider, (Provider) audioQualityConfigProvider, audioQualityEventProvider, audioQualitySelectionProvider, audioQualityStateProvider, (Provider) sourceNetworkProvider));
        }

        private SourceComponent(d playerComponent, PlaylistComponent playlistComponent, String sourceId, com.bitmovin.player.u.a sourceEventCallback) {
            this.playerComponent = playerComponent;
            this.playlistComponent = playlistComponent;
            // Both parent references must be stored before initialize, which reads their provider
            // fields.
            initialize(sourceId, sourceEventCallback);
        }

        @Override
        public com.bitmovin.player.f.x0 a() {
            // Returns the same source object on every call, because sourceProvider is a
            // DoubleCheck.
            return sourceProvider.get();
        }
    }

    /**
     * Carries the two parent components into each new SourceComponent.
     */
    private static final class SourceComponentFactory implements r.a {
        private final d playerComponent;
        private final PlaylistComponent playlistComponent;

        @Override
        public r a(String sourceId, com.bitmovin.player.u.a sourceEventCallback) {
            // A null id or callback fails here, before any provider is wired.
            Preconditions.checkNotNull(sourceId);
            Preconditions.checkNotNull(sourceEventCallback);
            // A new component on every call. For example, calling a("x", cb) twice yields two
            // independent components, each with its own source store and services, even though the
            // id is the same.
            return new SourceComponent(playerComponent, playlistComponent, sourceId, sourceEventCallback);
        }

        private SourceComponentFactory(d playerComponent, PlaylistComponent playlistComponent) {
            this.playerComponent = playerComponent;
            this.playlistComponent = playlistComponent;
        }
    }

    private static final class PlaylistComponentFactory implements h.a {
        private final d playerComponent;

        @Override
        public h a(PlaylistConfig config) {
            // A null config fails here, before any playlist provider is wired.
            Preconditions.checkNotNull(config);
            // Every call builds a new component with its own playlist-level cached objects, all
            // backed by the same player component.
            return new PlaylistComponent(playerComponent, config);
        }

        private PlaylistComponentFactory(d playerComponent) {
            this.playerComponent = playerComponent;
        }
    }

    private static final class PlayerComponentFactory implements m.a {
        @Override
        public m a(Context context, PlayerConfig config, z dependencies) {
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(config);
            Preconditions.checkNotNull(dependencies);
            // Fresh android and ad module instances are created for each player component. All
            // three inputs have already passed the null checks above.
            return new d(new com.bitmovin.player.s.d(), new com.bitmovin.player.s.a(), context, config, dependencies);
        }
    }
}
