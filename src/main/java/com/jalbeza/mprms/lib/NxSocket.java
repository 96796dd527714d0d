/*
 * Runs one non-blocking TCP connection on its own thread with a selector loop. connect starts the
 * handshake; the loop then finishes it in onConnect, hands each read to OnRecvListener and drains
 * the send queue in onSend. Other threads change interest only by queuing a ChangeRequest, which
 * run applies before its next select. The listener is called without a null check, so it must be
 * set before connect or any event. Status reaches the listener as codes: 1 connect started, 2
 * connected, 3 connect failed, 4 read or write failure or end of stream, and 0 closed.
 */
package com.jalbeza.mprms.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NxSocket extends Thread {
    /**
     * Each read hands at most this many bytes to the listener.
     */
    private static final int RECV_BUFFER_SIZE = 20*1024;
    public static final String TAG = NxSocket.class.getSimpleName();

    private OnNxNetListener m_listener = null;
    protected SocketChannel iSockCh = null;

    private Selector iSelector = null;

    protected boolean iShouldExit = false;
    public ByteArrayOutputStream iSendStrm = null;
    private Object iSendStrmLock = new Object();

    /**
     * Reused for every read, so the array given to OnRecvListener is overwritten by the next read.
     */
    ByteBuffer iBufRecv = ByteBuffer.allocate(RECV_BUFFER_SIZE);
    /**
     * Holds interest changes queued by any thread; only this thread applies them, at the top of
     * each pass, and access is guarded by locking the list itself.
     */
    private List<ChangeRequest> changeRequests = new LinkedList<>();

    public class ChangeRequest {
        public static final int REGISTER = 1;
        public static final int CHANGEOPS = 2;
        public SocketChannel socket = null;
        public int type = 0;
        public int ops = 0;

        public ChangeRequest(SocketChannel _socket, int _type, int _ops) {
            socket = _socket;
            type = _type;
            ops = _ops;
        }
    }

    public NxSocket() {
        try {
            System.setProperty("java.net.preferIPv6Addresses", "false");
            iSelector = SelectorProvider.provider().openSelector();
            iSockCh = SocketChannel.open();
            iSockCh.configureBlocking(false);
            // Registered for connect and read together; the connect event comes only after
            // connect() has started the handshake.
            iSockCh.register(iSelector, SelectionKey.OP_READ | SelectionKey.OP_CONNECT);
        } catch (IOException ioex) {
            NxLog.t("IOException Error = " + ioex.getMessage());
        } catch (Exception ex) {
            NxLog.t("Exception Error = " + ex.getMessage());
        }
        // Created outside the try, so send has a queue even if opening the channel failed.
        iSendStrm = new ByteArrayOutputStream();
        iShouldExit = false;
        NxLog.t("Create NxSocket...");
    }

    @Override
    public void run() {
        super.run();
        SelectionKey key = null;
        NxLog.t("Running socket thread...");

        // The loop ends when close sets iShouldExit or when close or destroy clears iSockCh; both
        // are rechecked each time select returns.
        while (iSockCh != null && !iShouldExit) {
            try {
                synchronized (changeRequests) {
                    Iterator<ChangeRequest> changes = changeRequests.iterator();
                    while (changes.hasNext()) {
                        ChangeRequest change = (ChangeRequest) changes.next();
                        switch (change.type) {
                            case ChangeRequest.CHANGEOPS:
                                // A change for a channel with no key, or with a cancelled key, is
                                // dropped.
                                key = change.socket.keyFor(iSelector);
                                if (key != null && key.isValid()) {
                                    key.interestOps(change.ops);
                                    change.socket.register(iSelector, change.ops);
                                }
                                break;
                            case ChangeRequest.REGISTER:
                                change.socket.register(iSelector, change.ops);
                                break;
                        }
                    }
                    // Cleared after applying, so each request takes effect once.
                    changeRequests.clear();
                }
                // Blocks until an event or a wakeup. addChangeRequest and close call wakeup, so
                // queued changes and the exit flag are seen without waiting for traffic.
                int numChannels = iSelector.select();

                if (numChannels > 0) {
                    Set<SelectionKey> keys = iSelector.selectedKeys();
                    Iterator<SelectionKey> iter = keys.iterator();

                    while (iter.hasNext()) {
                        key = (SelectionKey) iter.next();
                        // Removed by hand because the selector never clears its selected-key set;
                        // otherwise the key would be handled again after the next select.
                        iter.remove();

                        if (!key.isValid()) {
                            continue;
                        }

                        SocketChannel socketChannel = (SocketChannel) key.channel();

                        // Handles one event per key per pass, in the order connect, read, write. A
                        // handler returning false cancels the key, which stops further events on
                        // this channel.
                        if (key.isConnectable()) {
                            if (!onConnect(key))
                                key.cancel();
                        } else if (key.isReadable()) {
                            if (!onRecv(key))
                                key.cancel();
                        } else if (key.isWritable()) {
                            if (!onSend(key))
                                key.cancel();
                            // After a write, interest goes back to read only when nothing is left to
                            // send, so the selector does not spin.
                            addChangeRequest(socketChannel, ChangeRequest.CHANGEOPS,
                                    iSendStrm.size() > 0 ? SelectionKey.OP_WRITE : SelectionKey.OP_READ);
                        }
                    }
                }
            } catch (IOException ioex) {
                NxLog.t("IOException Error = " + ioex.getMessage());
            } catch (CancelledKeyException cke) {
                NxLog.t("CancelledKeyException Error = " + cke.getMessage());
            }
        }
    }

    /**
     * Finishes the connect, switches interest to read only and reports 2. An IOException reports 3
     * and returns false, so run cancels the key.
     */
    public boolean onConnect(SelectionKey _key) {
        boolean bRet = true;
        NxLog.t("onConnect!!!");
        try {
            if (_key.isConnectable()) {
                iSockCh.finishConnect();
                addChangeRequest(iSockCh, ChangeRequest.CHANGEOPS, SelectionKey.OP_READ);
                m_listener.OnTcpListener(2);
            } else {
                m_listener.OnTcpListener(3);
                bRet = false;
            }
        } catch (IOException ioex) {
            m_listener.OnTcpListener(3);
            NxLog.t("IOException Error = " + ioex.getMessage());
            bRet = false;
        }

        return bRet;
    }

    /**
     * Reads into the shared buffer from position 0 and passes its raw array with the byte count; a
     * count of 0 is passed on too. End of stream (-1) or an IOException reports 4 and returns
     * false.
     */
    public boolean onRecv(SelectionKey _key) {
        boolean bRet = false;
        try {
            ((Buffer) iBufRecv).position(0);
            int nLen = iSockCh.read(iBufRecv);
            if (nLen < 0)
                m_listener.OnTcpListener(4);
            else{
                m_listener.OnRecvListener(iBufRecv.array(),nLen);
                bRet = true;
            }
        } catch (IOException ioex) {
            NxLog.t("IOException Error = " + ioex.getMessage());
            m_listener.OnTcpListener(4);
        }

        return bRet;
    }

    /**
     * Takes the whole queue under the lock and writes it outside the lock, so send can keep
     * appending meanwhile. Bytes the channel does not accept go back ahead of anything added
     * since. Example: with 10 queued, 6 written and 3 added meanwhile, the queue becomes the last
     * 4, then the new 3.
     */
    public boolean onSend(SelectionKey _key) {
        boolean bRet = false;
        ByteBuffer buf;
        synchronized (iSendStrmLock) {
            buf = ByteBuffer.allocate(iSendStrm.size());
            buf.put(iSendStrm.toByteArray());
            ((Buffer) buf).position(0);
            iSendStrm.reset();
            iSendStrmLock.notify();
        }
        int nBytesSent = 0;
        try {
            int count = 0;
            // Stops when the channel accepts 0 bytes; any bytes not yet written are put back at the
            // front of the queue.
            while ((count = iSockCh.write(buf)) > 0) {
                nBytesSent += count;
                if (!buf.hasRemaining()) {
                    break;
                }
            }
            if (buf.hasRemaining()) {
                synchronized (iSendStrmLock) {
                    byte[] pending = iSendStrm.toByteArray();
                    iSendStrm.reset();
                    iSendStrm.write(buf.array(), buf.position(), buf.remaining());
                    iSendStrm.write(pending, 0, pending.length);
                }
            }
            // Reports failure only when nothing was written and the last write count was negative.
            if (nBytesSent <= 0 && count < 0) {
                m_listener.OnTcpListener(4);
            } else {
                bRet = true;
            }
        } catch (IOException e) {
            NxLog.t("IOException Error = " + e.getMessage());
            m_listener.OnTcpListener(4);
        }

        return bRet;
    }

    /**
     * Starts the connect and returns at once; the connect completes later through onConnect. The
     * listener gets 1 only if this call succeeds. An unresolvable address or a refused call
     * returns false without telling the listener.
     */
    public boolean connect(String _strIP, int _nPort) {
        boolean bRet = true;
        try {
            iSockCh.connect(new InetSocketAddress(_strIP, _nPort));
            m_listener.OnTcpListener(1);
        } catch (IOException ioex) {
            NxLog.d("IOException Error = " + ioex.getMessage());
            bRet = false;
        } catch (UnresolvedAddressException ex) {
            NxLog.d("UnresolvedAddressException Error = " + ex.getMessage());
            bRet = false;
        } catch (Exception ex) {
            NxLog.d("Connect Error = " + ex.getMessage());
            bRet = false;
        }

        return bRet;
    }

    /**
     * Wakes the selector so the loop can see iShouldExit, waits up to 1 s for it, then closes the
     * selector and socket.
     */
    public void close() {
        NxLog.d("NxSocket close");
        iShouldExit = true;
        try {
            if(iSelector != null && iSelector.isOpen())
                iSelector.wakeup();
            interrupt();
            join(1000);
            if (iSelector != null) {
                iSelector.close();
                iSelector = null;
            }
            if (iSockCh != null) {
                iSockCh.close();
                iSockCh = null;
            }

        } catch (InterruptedException e) {
            NxLog.d("close interrupt error");
        } catch (NullPointerException e) {
            NxLog.d("close null error");
        } catch (IOException e) {
            NxLog.d("close IOException error");
        }
        NxLog.t("exit thread!!!");
        // Sent even when closing hit an exception, because every one of them is caught above.
        m_listener.OnTcpListener(0);
    }

    /**
     * Closes the channel and the send stream but leaves the selector open. The run loop ends only
     * when it next rechecks iSockCh.
     */
    public void destroy() {
        NxLog.d("NxSocket destroy");
        try {
            if (iSockCh != null) {
                iSockCh.close();
                iSockCh = null;
            }
            synchronized (iSendStrmLock) {
                iSendStrm.close();
                iSendStrmLock.notify();
            }
        } catch (IOException ioex) {
            NxLog.t("IOException Error = " + ioex.getMessage());
        }
    }

    /**
     * Queues the change, then wakes the selector so a blocked select returns and run applies it.
     */
    void addChangeRequest(SocketChannel _sock, int _type, int _ops) {
        synchronized (changeRequests) {
            changeRequests.add(new ChangeRequest(_sock, _type, _ops));
        }
        iSelector.wakeup();
    }

    /**
     * False once close or destroy has cleared the channel, and before the connect has been
     * finished.
     */
    public boolean isConnected() {
        boolean bRet = false;
        if (iSockCh == null)
            bRet = false;
        else
            bRet = iSockCh.isConnected();

        return bRet;
    }

    /**
     * Queues the first nLen bytes and asks for write interest; the actual write happens on the
     * selector thread in onSend. An nLen beyond buf's length throws inside the try and is only
     * logged.
     */
    public void send(byte []buf,int nLen){
        try {
            synchronized (iSendStrmLock) {
                iSendStrm.write(buf, 0, nLen);
                iSendStrmLock.notify();
            }
            iSelector.wakeup();
            addChangeRequest(iSockCh, ChangeRequest.CHANGEOPS, SelectionKey.OP_WRITE);
        } catch (Exception ioex)
        {
            NxLog.t("IOException Error = " + ioex.getMessage() + " Peer Reset");
        }
    }

    public void setNxDevListener(OnNxNetListener _listener) {
        m_listener = _listener;
    }

}
