package com.pelnemex.dlnasdk.dmr;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnemex.dlnasdk.callback.DlnaCallback;
import com.pelnemex.dlnasdk.inter.PlaybackControl;
import com.pelnemex.dlnasdk.manager.DlnaServerManager;
import com.pelnemex.dlnasdk.manager.PlayerHolder;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.dlnasdk.model.MediaInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.util.TimeUtil;
import com.pelnemex.dlnasdk.util.UpnpUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.DLNADoc;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.PersonWithRole;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.ProtocolInfos;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.lastchange.ChannelMute;
import org.jupnp.support.renderingcontrol.lastchange.ChannelVolume;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;

import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The media renderer (DMR): a MediaRenderer device with AVTransport, RenderingControl and
 * ConnectionManager. SetAVTransportURI + Play hand the media to the DlnaCallback that is set in
 * SettingsManager (video, audio or image player page); the other transport commands reach the
 * open player as the broadcasts PlayBroadcastReceiver reads. The players report back through
 * MediaClientController, which calls this renderer as PlayerHolder's PlaybackControl: the state,
 * position and duration that GetTransportInfo, GetPositionInfo and LastChange events tell.
 */
public class DemoRenderer implements PlaybackControl {

    public static final String ACTION_DMR = "com.zxt.droiddlna.action.dmr";
    public static final String HELP_PLAY = "com.zxt.droiddlna.action.play";
    public static final String HELP_PAUSE = "com.zxt.droiddlna.action.pause";
    public static final String HELP_STOP = "com.zxt.droiddlna.action.stop";
    public static final String HELP_SEEK = "com.zxt.droiddlna.action.seek";
    public static final String HELP_SET_VOLUME = "com.zxt.droiddlna.action.setvolume";

    private enum Kind {VIDEO, AUDIO, IMAGE}

    private final Context context;
    /** Instance IDs 0 .. numberOfPlayers-1 are valid; they share one player. */
    private final int numberOfPlayers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LastChange avTransportLastChange = new LastChange(new AVTransportLastChangeParser());
    private final LastChange renderingControlLastChange = new LastChange(new RenderingControlLastChangeParser());
    private final LastChangeAwareServiceManager<RendererAVTransport> avTransportManager;
    private final LastChangeAwareServiceManager<RendererAudioControl> renderingControlManager;
    private final LocalDevice device;

    private TransportState transportState = TransportState.NO_MEDIA_PRESENT;
    private String uri = "";
    private String metadata = "";
    private Kind kind;
    private Object media;
    /** True once the media went to a player page, until the player stops or is released. */
    private boolean opened;
    private long positionMs;
    private long durationMs;
    private int volume;
    private boolean mute;

    @SuppressWarnings("unchecked")
    public DemoRenderer(int numberOfPlayers, Context context) {
        this.numberOfPlayers = numberOfPlayers;
        this.context = context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max : 0;

        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        LocalService<RendererAVTransport> avTransport = binder.read(RendererAVTransport.class);
        avTransportManager = new LastChangeAwareServiceManager<RendererAVTransport>(avTransport, new AVTransportLastChangeParser()) {
            @Override
            protected RendererAVTransport createServiceInstance() {
                return new RendererAVTransport(avTransportLastChange, DemoRenderer.this);
            }
        };
        avTransport.setManager(avTransportManager);

        LocalService<RendererAudioControl> renderingControl = binder.read(RendererAudioControl.class);
        renderingControlManager = new LastChangeAwareServiceManager<RendererAudioControl>(renderingControl, new RenderingControlLastChangeParser()) {
            @Override
            protected RendererAudioControl createServiceInstance() {
                return new RendererAudioControl(renderingControlLastChange, DemoRenderer.this);
            }
        };
        renderingControl.setManager(renderingControlManager);

        final ProtocolInfos sink = new ProtocolInfos(new ProtocolInfo("http-get:*:video/*:*"),
                new ProtocolInfo("http-get:*:audio/*:*"), new ProtocolInfo("http-get:*:image/*:*"));
        LocalService<ConnectionManagerService> connectionManager = binder.read(ConnectionManagerService.class);
        connectionManager.setManager(new DefaultServiceManager<ConnectionManagerService>(connectionManager, null) {
            @Override
            protected ConnectionManagerService createServiceInstance() {
                return new ConnectionManagerService(new ProtocolInfos(), sink);
            }
        });

        try {
            device = new LocalDevice(new DeviceIdentity(UpnpUtil.createUdn("MediaRenderer")),
                    new UDADeviceType("MediaRenderer", 1),
                    new DeviceDetails(SettingsManager.getInstance().getDeviceName(),
                            new ManufacturerDetails(Build.MANUFACTURER),
                            new ModelDetails(Build.MODEL, "DLNA media renderer", "1"),
                            new DLNADoc[]{new DLNADoc("DMR", DLNADoc.Version.V1_5)}, null),
                    new LocalService[]{avTransport, renderingControl, connectionManager});
        } catch (ValidationException e) {
            throw new IllegalStateException(e);
        }
        PlayerHolder.setPlayer(this);

        // Changes gather in the LastChange values and go out together: jUPnP drops an event that
        // follows the previous one by less than 200 ms. The "wxdlna" name lets stopUpnp end it, and
        // it ends by itself once the manager has let the UPnP service go (a renderer that a
        // connection made while a stop was under way, or a service that went away).
        Thread events = new Thread(() -> {
            try {
                while (DlnaServerManager.getInstance().isConnected()) {
                    Thread.sleep(500);
                    avTransportManager.fireLastChange();
                    renderingControlManager.fireLastChange();
                }
            } catch (InterruptedException e) {
                WXCastLog.d("DemoRenderer", "LastChange events end");
            }
        }, "wxdlnaLastChange");
        events.setDaemon(true);
        events.start();
    }

    public LocalDevice getDevice() {
        return device;
    }

    // ---- AVTransport actions (UPnP threads) ----

    void checkInstance(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        if (instanceId.getValue() >= numberOfPlayers) {
            throw new AVTransportException(AVTransportErrorCode.INVALID_INSTANCE_ID);
        }
    }

    synchronized void setUri(String currentUri, String currentUriMetaData) throws AVTransportException {
        URI parsed;
        try {
            parsed = new URI(currentUri);
        } catch (Exception e) {
            throw new AVTransportException(ErrorCode.ARGUMENT_VALUE_INVALID, "Bad URI: " + currentUri);
        }
        if (parsed.getScheme() == null || parsed.getHost() == null) {
            throw new AVTransportException(ErrorCode.ARGUMENT_VALUE_INVALID, "Bad URI: " + currentUri);
        }
        Item item = null;
        if (!TextUtils.isEmpty(currentUriMetaData) && !"NOT_IMPLEMENTED".equals(currentUriMetaData)) {
            try {
                DIDLContent content = new DIDLParser().parse(currentUriMetaData);
                if (!content.getItems().isEmpty()) {
                    item = content.getItems().get(0);
                }
            } catch (Exception e) {
                WXCastLog.e("DemoRenderer", "DIDL-Lite not parsed: " + e);
            }
        }
        Kind newKind = kindOf(item, parsed);
        if (newKind == null) {
            throw new AVTransportException(AVTransportErrorCode.ILLEGAL_MIME_TYPE,
                    "Not video, audio or image: " + (item != null ? item.getClazz().getValue() : currentUri));
        }
        String title = item != null ? item.getTitle() : null;
        URI albumArt = item != null ? item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class) : null;
        if (newKind == Kind.VIDEO) {
            MediaInfo info = new MediaInfo();
            info.setUri(currentUri);
            info.setUrl(currentUri);
            info.setName(title);
            info.setThumbnail(albumArt != null ? albumArt.toString() : null);
            media = info;
        } else if (newKind == Kind.AUDIO) {
            MusicInfo info = new MusicInfo();
            info.setMusicUri(currentUri);
            info.setMusicName(title);
            info.setImgUri(albumArt != null ? albumArt.toString() : null);
            if (item != null) {
                PersonWithRole artist = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ARTIST.class);
                info.setSinger(artist != null ? artist.getName() : item.getCreator());
                info.setAlbumName(item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM.class));
            }
            media = info;
        } else {
            media = currentUri;
        }
        kind = newKind;
        uri = currentUri;
        metadata = currentUriMetaData != null ? currentUriMetaData : "";
        opened = false;
        positionMs = 0;
        durationMs = 0;
        transportState = TransportState.STOPPED;
        avTransportLastChange.setEventedValue(0,
                new AVTransportVariable.AVTransportURI(parsed),
                new AVTransportVariable.AVTransportURIMetaData(metadata),
                new AVTransportVariable.CurrentTrackURI(parsed),
                new AVTransportVariable.CurrentTrackMetaData(metadata),
                new AVTransportVariable.NumberOfTracks(new UnsignedIntegerFourBytes(1)),
                new AVTransportVariable.CurrentTrack(new UnsignedIntegerFourBytes(1)));
        fireTransportState();
    }

    /** By upnp:class when the metadata names one, else by the resource's or the URI's MIME type. */
    private static Kind kindOf(Item item, URI uri) {
        String type;
        if (item != null && item.getClazz() != null && item.getClazz().getValue() != null) {
            String clazz = item.getClazz().getValue();
            if (clazz.startsWith("object.item.videoItem")) return Kind.VIDEO;
            if (clazz.startsWith("object.item.audioItem")) return Kind.AUDIO;
            if (clazz.startsWith("object.item.imageItem")) return Kind.IMAGE;
            return null;
        }
        Res res = item != null ? item.getFirstResource() : null;
        if (res != null && res.getProtocolInfo() != null) {
            type = res.getProtocolInfo().getContentFormat();
        } else {
            type = URLConnection.guessContentTypeFromName(uri.getPath());
        }
        if (type == null) return null;
        if (type.startsWith("video/")) return Kind.VIDEO;
        if (type.startsWith("audio/")) return Kind.AUDIO;
        if (type.startsWith("image/")) return Kind.IMAGE;
        return null;
    }

    synchronized void play() throws AVTransportException {
        if (media == null) {
            throw new AVTransportException(AVTransportErrorCode.NO_CONTENTS);
        }
        if (opened) {
            broadcast(new Intent(ACTION_DMR).putExtra("helpAction", HELP_PLAY));
            return;
        }
        final DlnaCallback callback = SettingsManager.getInstance().getCallback();
        if (callback == null) {
            throw new AVTransportException(ErrorCode.ACTION_FAILED, "No player");
        }
        opened = true;
        transportState = TransportState.TRANSITIONING;
        fireTransportState();
        final Kind k = kind;
        final Object m = media;
        final String u = uri;
        mainHandler.post(() -> {
            if (k == Kind.VIDEO) {
                callback.onError((MediaInfo) m);
            } else if (k == Kind.AUDIO) {
                callback.onDeviceAdded((MusicInfo) m);
            } else {
                ArrayList<String> photos = new ArrayList<>();
                photos.add(u);
                callback.onSearchResult(u, photos, 0);
            }
        });
    }

    synchronized void pauseTransport() throws AVTransportException {
        if (!opened) {
            throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
        }
        broadcast(new Intent(ACTION_DMR).putExtra("helpAction", HELP_PAUSE));
    }

    synchronized void stopTransport() {
        if (opened) {
            broadcast(new Intent(ACTION_DMR).putExtra("helpAction", HELP_STOP));
        }
        if (media != null) {
            stop();
        }
    }

    synchronized void seek(String unit, String target) throws AVTransportException {
        SeekMode mode = SeekMode.valueOrExceptionOf(unit);
        if (mode != SeekMode.REL_TIME && mode != SeekMode.ABS_TIME) {
            throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, unit);
        }
        long position;
        try {
            position = TimeUtil.parseDuration(target) * 1000L;
        } catch (RuntimeException e) {
            throw new AVTransportException(AVTransportErrorCode.ILLEGAL_SEEK_TARGET, target);
        }
        if (!opened) {
            throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
        }
        broadcast(new Intent(ACTION_DMR).putExtra("helpAction", HELP_SEEK).putExtra("position", position));
    }

    synchronized org.jupnp.support.model.MediaInfo getMediaInfo() {
        return new org.jupnp.support.model.MediaInfo(uri, metadata,
                new UnsignedIntegerFourBytes(media != null ? 1 : 0),
                TimeUtil.formatDuration(durationMs / 1000), org.jupnp.support.model.StorageMedium.NETWORK);
    }

    synchronized TransportState getTransportState() {
        return transportState;
    }

    synchronized org.jupnp.support.model.PositionInfo getPositionInfo() {
        String duration = TimeUtil.formatDuration(durationMs / 1000);
        String position = TimeUtil.formatDuration(positionMs / 1000);
        return new org.jupnp.support.model.PositionInfo(media != null ? 1 : 0, duration, metadata, uri,
                position, position, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    synchronized TransportAction[] getCurrentTransportActions() {
        switch (transportState) {
            case STOPPED:
                return new TransportAction[]{TransportAction.Play};
            case PLAYING:
                return new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
            case PAUSED_PLAYBACK:
                return new TransportAction[]{TransportAction.Play, TransportAction.Stop, TransportAction.Seek};
            case TRANSITIONING:
                return new TransportAction[]{TransportAction.Stop};
            default:
                return new TransportAction[0];
        }
    }

    // ---- RenderingControl actions (UPnP threads) ----

    synchronized int getVolumePercent() {
        return volume;
    }

    synchronized void setVolumePercent(int percent) {
        volume = percent;
        broadcast(new Intent(ACTION_DMR).putExtra("helpAction", HELP_SET_VOLUME).putExtra("volume", mute ? 0.0 : percent / 100.0));
        renderingControlLastChange.setEventedValue(0,
                new RenderingControlVariable.Volume(new ChannelVolume(Channel.Master, percent)));
    }

    synchronized boolean isMute() {
        return mute;
    }

    synchronized void setMute(boolean mute) {
        boolean changed = this.mute != mute;
        this.mute = mute;
        if (changed) broadcast(new Intent(ACTION_DMR).putExtra("helpAction", HELP_SET_VOLUME).putExtra("volume", mute ? 0.0 : volume / 100.0));
        renderingControlLastChange.setEventedValue(0,
                new RenderingControlVariable.Mute(new ChannelMute(Channel.Master, mute)));
    }

    private void broadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void fireTransportState() {
        avTransportLastChange.setEventedValue(0,
                new AVTransportVariable.TransportState(transportState),
                new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions()));
    }

    private void setTransportState(TransportState state) {
        if (media != null && transportState != state) {
            transportState = state;
            fireTransportState();
        }
    }

    // ---- PlaybackControl: reports from the player pages (main thread) ----

    /** Position in ms. */
    @Override
    public synchronized void seekTo(long position) {
        positionMs = position;
    }

    @Override
    public synchronized void release() {
        opened = false;
        setTransportState(TransportState.STOPPED);
    }

    /** Duration in ms (MediaClientController.setPosition hands the duration on under this name). */
    @Override
    public synchronized void setVolume(long duration) {
        if (durationMs != duration) {
            durationMs = duration;
            String text = TimeUtil.formatDuration(duration / 1000);
            avTransportLastChange.setEventedValue(0, new AVTransportVariable.CurrentTrackDuration(text),
                    new AVTransportVariable.CurrentMediaDuration(text));
            }
    }

    @Override
    public synchronized void pause() {
        setTransportState(TransportState.PAUSED_PLAYBACK);
    }

    @Override
    public synchronized void start() {
        setTransportState(TransportState.PLAYING);
    }

    @Override
    public synchronized void stop() {
        opened = false;
        setTransportState(TransportState.STOPPED);
    }
}
