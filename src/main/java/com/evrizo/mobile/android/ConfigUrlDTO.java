/*
 * Holds three strings, a ticket, a server address and a second ticket value, with value equality
 * over all three. The MobileConfig constructor copies only the ticket and the server address and
 * leaves the third field null.
 */
package com.evrizo.mobile.android;

import android.text.TextUtils;

/**
 * DTO representing the configuration URL components.
 */

public class ConfigUrlDTO
{
    private String ticket;
    private String serverAddress;
    private String tickerBoundToDevice;

    public ConfigUrlDTO()
    {
    }

    public ConfigUrlDTO(final MobileConfig config)
    {
        if (config != null)
        {
            // Missing keys become empty strings, while a null config leaves every field null;
            // isEmpty counts both as empty.
            ticket = config.getString(MobileConfig.Keys.Ticket, "");
            serverAddress = config.getString(MobileConfig.Keys.ServerAddress, "");
        }
    }

    public String getServerAddress()
    {
        return serverAddress;
    }

    public String getTickerBoundToDevice()
    {
        return tickerBoundToDevice;
    }

    public String getTicket()
    {
        return ticket;
    }

    /**
     * Checks if empty.
     *
     * @return True, if empty, false otherwise
     */
    public boolean isEmpty()
    {
        // True only when all three fields are null or empty, e.g. a DTO built from a config that
        // has no ticket or server address.
        return (TextUtils.isEmpty(ticket) && TextUtils.isEmpty(tickerBoundToDevice) && TextUtils
                .isEmpty(serverAddress));
    }

    /**
     * Sets server address.
     *
     * @param serverAddress The server address
     */
    public void setServerAddress(final String serverAddress)
    {
        this.serverAddress = serverAddress;
    }

    @Override
    public boolean equals(Object anObject)
    {
        if (anObject instanceof ConfigUrlDTO)
        {
            ConfigUrlDTO aURLDTO = (ConfigUrlDTO) anObject;
            // TextUtils.equals compares null-safely, but null and "" differ, so a
            // default-constructed DTO does not equal one built from an empty config.
            return (TextUtils.equals(ticket, aURLDTO.getTicket()) && TextUtils.equals(serverAddress,
                    aURLDTO.getServerAddress()) && TextUtils
                            .equals(tickerBoundToDevice, aURLDTO.getTickerBoundToDevice()));
        }
        return false;
    }

    /**
     * Sets ticker bound to device.
     *
     * @param tickerBoundToDevice The ticket bound to device
     */
    public void setTickerBoundToDevice(final String tickerBoundToDevice)
    {
        this.tickerBoundToDevice = tickerBoundToDevice;
    }

    /**
     * Sets ticket.
     *
     * @param ticket The ticket
     */
    public void setTicket(final String ticket)
    {
        this.ticket = ticket;
    }

    @Override
    public String toString()
    {
        return "ConfigURLDTO{" +
                "ticket='" + ticket +
                "', serverAddress='" + serverAddress +
                "', tickerBoundToDevice='" + tickerBoundToDevice +
                "'}";
    }
}
