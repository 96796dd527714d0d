/* Name lookup shared by the DDNS and P2P stand-ins: asks the registry stand-in (a DDNS server,
 * also the P2P rendezvous of this machine) over TCP with the line "GET <name>" and reads
 * "OK <ip> <port>" or "NO". */
#ifndef REGISTRY_H
#define REGISTRY_H

#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <fcntl.h>
#include <poll.h>
#include <errno.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <netdb.h>

/* Connects to host:port within timeout_ms; returns a blocking socket or -1. */
static int reg_connect(const char *host, int port, int timeout_ms)
{
	struct addrinfo hints, *res;
	char sport[16];
	int fd, fl, err = 0;
	socklen_t len = sizeof(err);
	struct pollfd pfd;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(sport, sizeof(sport), "%d", port);
	if (!host || port <= 0 || port > 65535 || getaddrinfo(host, sport, &hints, &res) != 0)
		return -1;
	fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0) {
		freeaddrinfo(res);
		return -1;
	}
	fl = fcntl(fd, F_GETFL);
	fcntl(fd, F_SETFL, fl | O_NONBLOCK);
	if (connect(fd, res->ai_addr, res->ai_addrlen) < 0 && errno != EINPROGRESS)
		err = 1;
	freeaddrinfo(res);
	if (!err) {
		pfd.fd = fd;
		pfd.events = POLLOUT;
		if (poll(&pfd, 1, timeout_ms) != 1 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) < 0)
			err = 1;
	}
	if (err) {
		close(fd);
		return -1;
	}
	fcntl(fd, F_SETFL, fl);
	return fd;
}

/* Looks name up at the registry host:port; fills ip (16 bytes) and *rport. Returns 0 or -1. */
static int reg_lookup(const char *host, int port, const char *name, char *ip, int *rport, int timeout_ms)
{
	char line[160];
	int fd, n = 0, r;
	struct pollfd pfd;
	fd = reg_connect(host, port, timeout_ms);
	if (fd < 0)
		return -1;
	snprintf(line, sizeof(line), "GET %s\n", name);
	if (write(fd, line, strlen(line)) < 0) {
		close(fd);
		return -1;
	}
	pfd.fd = fd;
	pfd.events = POLLIN;
	while (n < (int)sizeof(line) - 1 && poll(&pfd, 1, timeout_ms) == 1 && (r = read(fd, line + n, 1)) == 1) {
		if (line[n] == '\n')
			break;
		n++;
	}
	line[n] = 0;
	close(fd);
	if (sscanf(line, "OK %15s %d", ip, rport) != 2)
		return -1;
	return 0;
}

#endif
