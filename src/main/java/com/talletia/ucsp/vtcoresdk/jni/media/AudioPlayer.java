/*
 * Plays mono 16-bit PCM through one streaming AudioTrack on the music stream. initTrack builds the
 * track for a sample rate, and writeFrame pushes caller-supplied PCM into it. startPlay and
 * stopPlay toggle playback, guarded by a playing flag. releaseTrack frees the track, so initTrack
 * must run again before the next playback.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlayer 
{

	// log
	private static String TAG = "AudioPlayer";
	private Context _context = null;
	
	// 播放器
	private AudioTrack _audioTrack = null;					// 音频播放对象							
	private boolean _isAudioPlaying = false;            	// 音频播放运行标志
	private int _playoutSampleLen = 0;					// PlayOut buffer size
	private byte[] _byteBufferPlayout = null;

	
	// 单例
	private static AudioPlayer _Instance;
	
	
	public AudioPlayer(Context context_)
	{
		_context = context_;
	}
	
	
	public static AudioPlayer shareInstance(Context context)
	{
		if(null == _Instance)
			_Instance = new AudioPlayer(context.getApplicationContext());
		
		return _Instance;
	}
	
	
	/**
	 * Releases the track but keeps the reference; initTrack replaces it, and startPlay plays it.
	 */
	public void reset()
	{
        if (null != _audioTrack)
			_audioTrack.release();
		_isAudioPlaying = false;
	}
	
	
	public void initTrack(int nSampleRate_)
	{
		Log.i(TAG, "Audio initAudioTrack enter nSampleRate=" + nSampleRate_);

		// PlayOut
		int iNumOfChannels = AudioFormat.CHANNEL_OUT_MONO;

		int bytesPerSample = 2;

		int ptime = 20;
		int rate = nSampleRate_;
		int streamType = AudioManager.STREAM_MUSIC;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int mode = AudioTrack.MODE_STREAM;

		// Stays 0 if getMinBufferSize throws, and then one 20 ms frame sets the track buffer size.
		int minBufferSize = 0;
		try {
			minBufferSize = AudioTrack.getMinBufferSize(rate, iNumOfChannels,
					audioFormat);
		} catch (Exception e) {
			Log.i(TAG, "AudioTrack getMinBufferSize failed,reason:" + e.toString());
		}
		// At 16000 Hz this is 20*16000/1000 = 320 samples, so _playoutSampleLen = 640 bytes and
		// the playout buffer is 6400 bytes. The track buffer is the larger of 640 and the platform
		// minimum.
		int shortsPerNotif = ptime * rate / 1000;
		_playoutSampleLen = bytesPerSample * shortsPerNotif;

		_byteBufferPlayout = new byte[_playoutSampleLen * 10];

		if (_byteBufferPlayout == null) {
			Log.i(TAG, "ConsumerOpen():byteBufferPlayout==null");
		}

		int BufferSize = Math.max(minBufferSize, _playoutSampleLen);
		try {
			_audioTrack = new AudioTrack(streamType, rate, iNumOfChannels,
					audioFormat, BufferSize, mode);
		} catch (Exception e) {
			_audioTrack = null;
		}

		if (_audioTrack == null) {
			Log.i(TAG, "mAudioTrack is null");
			return;
		}

		int iState = _audioTrack.getState();
		// A track that failed to initialize is only logged and kept, so later calls still see a
		// non-null track.
		if (iState != AudioTrack.STATE_INITIALIZED) {
			Log.i(TAG, "ConsumerOpen failed,state error:" + iState);
		}
		Log.i(TAG, "Audio ConsumerOpen succeed.");
	}
	
	  
	public void writeFrame(byte[] i_pFrameBuf,int iBufLen)
	{
		if((null != _audioTrack) && (null != _byteBufferPlayout))
		{
			// Writes straight from the caller's array. _byteBufferPlayout is only checked as a
			// sign that initTrack ran and releaseTrack has not.
			_audioTrack.write(i_pFrameBuf, 0, iBufLen);
		}
		
		else
		{
			Log.i(TAG, "mAudioTrack is null!");
		}
	}
	
	
	public void startPlay()
	{
		if(null == _audioTrack)
		{
			Log.i(TAG, "mAudioTrack is null!");
			return;
		}

		// The flag makes repeat calls skip play(). If play() throws, the flag stays false, so the
		// next call tries again.
		if (!_isAudioPlaying) 
		{
			try
			{
				_audioTrack.play();
			} 
			catch (Exception e)
			{
				return;
			}
			
			_isAudioPlaying = true;
		}
	}

	
	public void stopPlay()
	{
		Log.i(TAG, "Audio stopAudioTrack enter.");
		
		if(_audioTrack != null)
		{
			try
			{
				_audioTrack.stop();
			}
			catch (Exception e)
			{
				// After a failed stop the track is released and the reference dropped, and later
				// calls see no track until initTrack.
				_audioTrack.release();
				_audioTrack = null;
			}
		}

		_isAudioPlaying = false;

		Log.i(TAG, "Audio stopAudioTrack succeed.");
	}

	
	public void releaseTrack()
	{
		Log.i(TAG, "Audio closeAudioTrack enter.");
		
		if (_audioTrack != null)
		{
			try
			{
				_audioTrack.release();
				_audioTrack = null;
			}
			catch(Exception e)
			{
				_audioTrack = null;
			}
		}
		
		if(_byteBufferPlayout != null)
		{
			try
			{
				_byteBufferPlayout = null;
				System.gc();
			}
			catch(Exception e)
			{
				_byteBufferPlayout = null;
			}
		}
		
		Log.i(TAG, "Audio closeAudioTrack succeed.");
	}
	
	
	public boolean getIsPlayStarting()
	{
		return _isAudioPlaying;
	}
	
}
