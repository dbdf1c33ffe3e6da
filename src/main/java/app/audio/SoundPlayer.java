/*
 * Wraps an Android SoundPool so callers play sounds by their own integer ids. initSounds must run
 * first: it builds the pool and the id map, and fetches the audio service. addSound then loads a
 * raw resource and records the pool's sample id under the caller's id. The play methods look that
 * id up and return a stream id, which pauseSound and stopSound take. Failures in play, pause and
 * stop are logged rather than thrown, and play then returns 0.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.Arrays;

public class SoundPlayer
{
  private SoundPool     m_SoundPool;
  /**
   * Maps caller sound ids to the sample ids returned by SoundPool.load; a repeated caller id
   * overwrites the earlier entry.
   */
  private SparseIntArray m_IdxMap;
  private AudioManager   m_AudioManager;
  private Context        m_Context;

  public void addSound(
    final int           _soundId,
    final int           _rawId )  {

    // load returns a sample id at once while decoding continues in the background, so a play
    // issued before loading completes may not sound.
    int lc_soundIndex = m_SoundPool.load( m_Context, _rawId, 1 );
    m_IdxMap.put( _soundId, lc_soundIndex );
  }

  public void initSounds(
    final Context           _context,
    final int               _MaxStream )  {

    try {
      m_Context = _context;
      // setMaxStreams caps how many streams can play at the same time.
      m_SoundPool = new SoundPool.Builder().setMaxStreams( _MaxStream ).build();
      m_IdxMap = new SparseIntArray();
      m_AudioManager = (AudioManager) m_Context.getSystemService( Context.AUDIO_SERVICE );
    }
    catch ( final Exception _ex )  {
      Log.e( getClass().getSimpleName(), Arrays.toString( _ex.getStackTrace() ) );
    }
  }

  public void pauseSound(
    final int                _streamID )  {

    try {
      m_SoundPool.pause( _streamID );
    }
    catch ( final Exception _ex )  {
      Log.e( getClass().getSimpleName() + " pauseSound", Arrays.toString( _ex.getStackTrace() ) );
    }
  }

  public int playLoopedSound(
    final int               _soundId )  {

    // Volume 1 is full volume on both the left and right channels.
    return playLoopedSound( _soundId, 1F );
  }

  public int playSound(
    final int               _soundId )  {

    return playSound(       _soundId, 1F );
  }

  public void stopSound(
    final int                _streamID )  {

    try {
      m_SoundPool.stop( _streamID );
    }
    catch ( final Exception _ex )  {
      Log.e( getClass().getSimpleName() + " stopSound", Arrays.toString( _ex.getStackTrace() ) );
    }
  }

  public int playLoopedSound(
    final int               _soundId,
    final float             _volume )  {

    // SoundPool.play also returns 0 when it fails, so callers can treat 0 as "no stream" in either
    // case.
    int lc_streamID = 0;
    try {
      // An unregistered _soundId maps to sound 0, so nothing plays. Loop -1 repeats until stopSound;
      // priority 1 outranks one-shot sounds.
      lc_streamID = m_SoundPool.play( m_IdxMap.get( _soundId ), _volume, _volume, 1, -1, 1F );
    }
    catch ( final Exception _ex )  {
      Log.e( getClass().getSimpleName() + " playLoopedSound", Arrays.toString( _ex.getStackTrace() ) );
    }
    return lc_streamID;
  }

  public int playSound(
    final int               _soundId,
    final float             _volume )  {

    int lc_streamID = 0;
    try {
      // Priority 0, loop 0 (play once) and rate 1 (normal speed).
      lc_streamID = m_SoundPool.play( m_IdxMap.get( _soundId ), _volume, _volume, 0, 0, 1F );
    }
    catch ( final Exception _ex )  {
      Log.e( getClass().getSimpleName() + " playSound", Arrays.toString( _ex.getStackTrace() ) );
    }
    return lc_streamID;
  }

}
