/*
 * Runs a Selector loop on a thread of its own and hands each selected key to the listener, if one
 * is set. register adds channels to the current selector. start launches the loop thread unless a
 * loop is marked as running, and stop marks it finished, closes the selector and opens a fresh
 * one. Because stop replaces the selector, channels registered before a stop must be registered
 * again to be selected after the next start. The loop and the engine share the finished flag and
 * the thread field, both volatile, so a replaced loop sees the change.
 */
package com.talletia.ucsp.framework.io;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.AbstractSelectableChannel;
import java.util.Iterator;
import java.util.Set;

public class NioEngine
{

	public static final class NioEngineRunnable implements Runnable
	{

		public NioEngineRunnable(NioEngine engine_)
		{
			__engine = engine_;
		}
		
		public NioEngine getEngine()
		{
			return __engine;
		}
		
		public int getSelectTimeout()
		{
			return __selectTimeout;
		}
		
		public boolean isFinished()
		{
			return __isFinished;
		}
		
		@Override
		public void run()
		{
			try
			{
				// start() clears __isFinished before it starts the thread, so a loop thread that
				// starts late, after a stop(), cannot clear it again; any thread other than the
				// engine's current one leaves at the check below.
				while (false == __isFinished)
				{
					if (null == __engine)
					{
						setIsFinished(true);
						break;
					}
					else
					{
						// A loop that stop() and a new start() have replaced ends here, so only one
						// runs.
						if (Thread.currentThread() != __engine.__thread)
						{
							break;
						}
						Selector selector = __engine.getSelector();
						if (null == selector)
						{
							setIsFinished(true);
							break;
						}
						
						// Waits at most __selectTimeout milliseconds (3000 by default, three
						// seconds), or until a key is ready or the selector is woken. The finished
						// flag is then checked again at the top of the loop.
						int eventsCount = selector.select(__selectTimeout);
						if (eventsCount > 0)
						{
							Set<SelectionKey> selectedKeySet = selector.selectedKeys();
							Iterator<SelectionKey> iter = selectedKeySet.iterator();
							while (iter.hasNext())
							{
								SelectionKey selectionKey = iter.next();
								// The key is taken out of the selected set before dispatch, since
								// the selector never clears that set itself and would deliver the
								// same key again on the next select.
								iter.remove();
								__engine.performListener(selectionKey);
							}
						}
					}
				}

				System.out.println("NioEngine.NioEngineRunnable.run() exit.");
			} catch (IOException e)
			{
				e.printStackTrace();
				// The loop has ended, so start() may run it again.
				if (Thread.currentThread() == __engine.__thread)
				{
					setIsFinished(true);
				}
			}
		}
		
		private void setIsFinished(boolean isFinished_)
		{
			__isFinished = isFinished_;
		}
		
		public void setSelectTimeout(int selectTimeout_)
		{
			__selectTimeout = selectTimeout_;
		}
		
		private NioEngine __engine = null;
		private volatile boolean __isFinished = true;
		/**
		 * Read at each select call, so a change applies from the next pass of the loop.
		 */
		private int __selectTimeout = DEFAULT_SELECT_TIMEOUT;
		
		public static final int DEFAULT_SELECT_TIMEOUT = 3000;
	}
	
	public static interface OnNioEngineListener
	{
		public void onNioEngineSelectionKey(NioEngine engine_, SelectionKey selectionKey_);
		
		public final static String onSelectionKeyString = "onSelectionKey";
	}
	
	public NioEngine() throws IOException
	{
		__selector = Selector.open();
		__listener = null;
		__runnable = new NioEngineRunnable(this);
		__thread = null;
	}
	
	public void clear()
	{
		__listener = null;
	}
	
	public OnNioEngineListener getListener()
	{
		return __listener;
	}
	
	public Selector getSelector()
	{
		return __selector;
	}
	
	public int getSelectTimeout()
	{
		return __runnable.getSelectTimeout();
	}
	
	/**
	 * Called on the loop thread; with no listener set, the key is passed over.
	 */
	public void performListener(SelectionKey selectionKey_)
	{
		if (null != __listener)
		{
			__listener.onNioEngineSelectionKey(this, selectionKey_);
		}
	}
	
	public SelectionKey register(AbstractSelectableChannel channel_, int key_)
	{
		return register(channel_, key_, null);
	}
	
	/**
	 * Returns null when the channel is null or already closed. The channel must already be in
	 * non-blocking mode, since SelectableChannel.register rejects blocking channels.
	 */
	public SelectionKey register(AbstractSelectableChannel channel_, int key_, Object attachment_)
	{
		if (null != channel_)
		{
			try
			{
				return channel_.register(__selector, key_, attachment_);
			} catch (ClosedChannelException e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	public void setListener(OnNioEngineListener listener_)
	{
		__listener = listener_;
	}
	
	public void setSelectTimeout(int selectTimeout_)
	{
		__runnable.setSelectTimeout(selectTimeout_);
	}
	
	public void start()
	{
		if (!__runnable.isFinished())
		{
			return;
		}

		System.out.println("NioEngine.start()");
		__runnable.setIsFinished(false);
		__thread = new Thread(__runnable);
		__thread.start();
	}
	
	public void stop()
	{
		if (null != __runnable)
		{
			__runnable.setIsFinished(true);
		}

		if (null != __selector)
		{
			try
			{
				// Closing the selector cancels every key registered with it and wakes a loop
				// blocked in select; the new selector starts with no channels.
				__selector.close();
				__selector = Selector.open();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		__thread = null;
	}
	
	/**
	 * Clears the given bits from the channel's interest set but keeps it registered. The channel
	 * must already be registered with the current selector, otherwise keyFor returns null.
	 */
	public void unregister(AbstractSelectableChannel channel_, int key_)
	{
		if (null != channel_)
		{
			SelectionKey selectionKey = channel_.keyFor(__selector);
			selectionKey.interestOps(selectionKey.interestOps() & ~key_);
		}
	}
	
	private Selector __selector = null;
	private OnNioEngineListener __listener = null;
	
	private final NioEngineRunnable __runnable;
	private volatile Thread __thread = null;
}
