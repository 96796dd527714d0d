/* Stand-in for the P2P SDK's native tunnel agent, as libFNRelayServer uses it: a device is found
 * by the first 20 characters of its UID in the registry of this machine (the rendezvous service
 * it stands for), and a connection to the device is a TCP connection to the address found. */
#include <stdlib.h>
#include "registry.h"

static char reghost[64] = "127.0.0.1";
static int regport = 9020;

/* registry: "host:port" of the rendezvous (registry stand-in); NULL keeps the current one */
int P2PAgent_Init(const char *registry)
{
	const char *colon;
	if (registry && (colon = strrchr(registry, ':')) && colon - registry < (int)sizeof(reghost)) {
		memcpy(reghost, registry, colon - registry);
		reghost[colon - registry] = 0;
		regport = atoi(colon + 1);
	}
	return 0;
}

int P2PAgent_Resolve(const char *uid, char *ip, int *port)
{
	char name[21];
	if (!uid || strlen(uid) < 20)
		return -1;
	memcpy(name, uid, 20);
	name[20] = 0;
	return reg_lookup(reghost, regport, name, ip, port, 5000);
}

/* Returns a socket connected to the device registered under uid, or -1. */
int P2PAgent_Connect(const char *uid)
{
	char ip[16];
	int port;
	if (P2PAgent_Resolve(uid, ip, &port) < 0)
		return -1;
	return reg_connect(ip, port, 5000);
}
