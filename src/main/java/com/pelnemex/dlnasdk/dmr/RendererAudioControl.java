package com.pelnemex.dlnasdk.dmr;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.RenderingControlErrorCode;
import org.jupnp.support.renderingcontrol.RenderingControlException;

/**
 * The renderer's RenderingControl service: Master volume (0..100) and mute, kept by the
 * DemoRenderer, which hands a new volume to the player.
 */
public class RendererAudioControl extends AbstractAudioRenderingControl {

    private final DemoRenderer renderer;

    public RendererAudioControl(LastChange lastChange, DemoRenderer renderer) {
        super(lastChange);
        this.renderer = renderer;
    }

    private void check(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        if (instanceId.getValue() != 0) {
            throw new RenderingControlException(RenderingControlErrorCode.INVALID_INSTANCE_ID);
        }
        getChannel(channelName);
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        check(instanceId, channelName);
        return renderer.isMute();
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) throws RenderingControlException {
        check(instanceId, channelName);
        renderer.setMute(desiredMute);
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        check(instanceId, channelName);
        return new UnsignedIntegerTwoBytes(renderer.getVolumePercent());
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException {
        check(instanceId, channelName);
        renderer.setVolumePercent(desiredVolume.getValue().intValue());
    }

    @Override
    protected Channel[] getCurrentChannels() {
        return new Channel[]{Channel.Master};
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
    }
}
