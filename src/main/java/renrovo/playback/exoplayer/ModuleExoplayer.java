package renrovo.playback.exoplayer;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

/**
 * Module ExoPlayer, use this module to play video with exoplayer
 *
 */

public class ModuleExoplayer implements IModule {

    @Override
    public void preInit() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Binds the factory as a singleton, so all players share one factory, its adaptive streaming
     * settings and its reported plugin version.
     */
    @IInjector.Provides
    static public void PROVIDES(IInjector injector)
    {
        //Bind IMediaPlayerFactory to ExoplayerPlayerFactory, singleton object
        injector.bind(IMediaPlayerFactory.class).to(ExoplayerPlayerFactory.class).asSingleton();
    }
}
