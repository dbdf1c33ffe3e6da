/*
 * Native side of dorvebex.games.turnBasedGames.checkers.CheckersEngine: legal moves of the 14 rule
 * variants, game end, and an alpha-beta search on the engine thread.
 *
 * Board: signed bytes, index x + N*y, -1 empty, 0/1 player 0 man/king, 2/3 player 1 man/king.
 * Player 0 moves towards +y. A move is the start square and every landing square, each packed as
 * (x << 4) | y. Every Java CheckersEngine has its own state (struct Engine), found by its object
 * at each JNI entry; the code reaches it through the thread-local E (also set on the engine
 * thread) and the macros R, S, stk, ... that stand for the former globals.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAXSQ    256          /* 16 x 16 at most: a coordinate must fit in 4 bits */
#define MAXP     24           /* points of one move: start + landings */
#define MAXMOVES 384
#define MAXPLY   64
#define MAXDEPTH 40
#define INF      2000000000
#define WIN      1500000000   /* beyond 1342177280 the app shows a won/lost game */
#define WON      1342177280

/* Capture priority key of a move (compared after masking by the variant's priority mask). */
#define K_CAPS   (0xFFLL << 40)  /* number of pieces taken */
#define K_BYKING (1LL << 32)     /* taken by a king */
#define K_KINGS  (0xFFLL << 24)  /* number of kings taken */
#define K_ORDER  0xFFFFFFLL      /* bit 23 - i set when the i-th piece taken is a king */

typedef struct {
    int n;             /* squares per edge */
    int manBack;       /* men also capture backwards */
    int flying;        /* kings move and capture along whole lines */
    int manTakesKing;
    int promoteOnPass; /* a man crowned during a capture goes on as a king */
    int mandatory;
    int giveaway;      /* the side that cannot move wins */
    int orth;          /* Turkish: rows and columns, taken pieces leave the board at once */
    int thaiStop;      /* a flying king lands right behind the piece it takes */
    long long prio;    /* mask of the key parts that decide between captures */
} Rules;

typedef struct { signed char b[MAXSQ]; int side; } Pos;
typedef struct { unsigned char n, ncap, pts[MAXP], caps[MAXP]; long long key; } Move;
typedef struct { int n, capture; Move m[MAXMOVES]; } MoveList;

enum { GR_NONE, GR_WIN, GR_DRAW, GR_LOSE };

/* The state of one Java CheckersEngine. S is shared with its engine thread under S.mx; the search
   fields are used by the engine thread only. */
typedef struct Engine {
    struct Engine *next;
    jobject self;   /* global ref to the Java object */
    int running;    /* runEngine is on: it frees the engine when it returns */
    Rules R;
    struct {
        pthread_mutex_t mx;
        pthread_cond_t cv;
        Pos pos;
        int gen;    /* bumped by every new position: results carry the generation they are for */
        int level, computing, paused, exiting, done, stop;
        int hasRes, resGen, resScore;
        Move res;
    } S;
    MoveList stk[MAXPLY];
    int killer[MAXPLY];
    long nodes;
    int aborted, stoppedFromOutside, checkTime;
    double deadline;
} Engine;

static pthread_mutex_t G = PTHREAD_MUTEX_INITIALIZER;   /* guards the list of engines */
static Engine *engines;
static __thread Engine *E;   /* the engine of the current JNI call or engine thread */

#define R                  (E->R)
#define S                  (E->S)
#define stk                (E->stk)
#define killer             (E->killer)
#define nodes              (E->nodes)
#define aborted            (E->aborted)
#define stoppedFromOutside (E->stoppedFromOutside)
#define checkTime          (E->checkTime)
#define deadline           (E->deadline)

/* ---------------------------------------------------------------- rules by variant ID */

static Rules predefined(int id)
{
    /* n, manBack, flying, manTakesKing, promoteOnPass, mandatory, giveaway, orth, thaiStop, prio */
    static const Rules table[14] = {
        {  8, 0, 0, 1, 0, 1, 0, 0, 0, 0 },                                /* 0 english */
        {  8, 0, 0, 0, 0, 1, 0, 0, 0, K_CAPS | K_BYKING | K_KINGS | K_ORDER }, /* 1 italian */
        { 10, 1, 1, 1, 0, 1, 0, 0, 0, K_CAPS },                           /* 2 international */
        {  8, 1, 1, 1, 0, 1, 0, 0, 0, K_CAPS },                           /* 3 brazilian */
        {  8, 1, 1, 1, 0, 1, 0, 0, 0, 0 },                                /* 4 pool */
        {  8, 0, 1, 1, 0, 1, 0, 0, 0, K_CAPS | K_KINGS },                 /* 5 spanish */
        {  8, 1, 1, 1, 1, 1, 0, 0, 0, 0 },                                /* 6 russian */
        {  8, 0, 1, 1, 0, 1, 0, 0, 0, K_CAPS | K_KINGS },                 /* 7 portuguese */
        {  8, 0, 0, 1, 0, 1, 0, 0, 0, 0 },                                /* 8 custom (defaults) */
        {  8, 0, 1, 1, 0, 1, 0, 0, 0, K_BYKING },                         /* 9 czech */
        {  8, 0, 1, 1, 0, 1, 0, 1, 0, K_CAPS },                           /* 10 turkish */
        {  8, 0, 1, 1, 0, 1, 0, 0, 1, 0 },                                /* 11 thai */
        {  8, 0, 1, 1, 0, 1, 0, 0, 0, K_BYKING },                         /* 12 tanzanian */
        {  8, 1, 1, 1, 1, 1, 1, 0, 0, 0 },                                /* 13 russian giveaway */
    };
    return table[id >= 0 && id < 14 ? id : 0];
}

/* ---------------------------------------------------------------- move generation */

#define SQ(x, y) ((x) + R.n * (y))
#define PT(x, y) ((unsigned char)(((x) << 4) | (y)))

static const int DIRS[2][4][2] = {
    { { 1, 1 }, { -1, 1 }, { 1, -1 }, { -1, -1 } },
    { { 0, 1 }, { 1, 0 }, { -1, 0 }, { 0, -1 } },
};

typedef struct {
    MoveList *ml;
    signed char b[MAXSQ];       /* the moving piece is lifted off its start square */
    unsigned char mark[MAXSQ];  /* pieces taken so far in this sequence */
    int me, fwd, startKing, npts, ncap;
    unsigned char pts[MAXP], caps[MAXP];
    signed char capv[MAXP];
} Gen;

static int inside(int x, int y) { return x >= 0 && y >= 0 && x < R.n && y < R.n; }
static int promoRow(int owner) { return owner ? 0 : R.n - 1; }

static void addMove(Gen *g)
{
    Move *m;
    long long kings = 0, order = 0;
    int i;
    if (g->ml->n >= MAXMOVES)
        return;
    m = &g->ml->m[g->ml->n++];
    m->n = (unsigned char)g->npts;
    m->ncap = (unsigned char)g->ncap;
    memcpy(m->pts, g->pts, g->npts);
    memcpy(m->caps, g->caps, g->ncap);
    for (i = 0; i < g->ncap; i++)
        if (g->capv[i] & 1) {
            kings++;
            if (i < 24)
                order |= 1LL << (23 - i);
        }
    m->key = ((long long)g->ncap << 40) | ((long long)g->startKing << 32) | (kings << 24) | order;
}

/* Adds every complete capture sequence going on from (x, y); returns whether a capture exists.
   (ldx, ldy) is the direction of the previous jump. */
static int captures(Gen *g, int x, int y, int king, int ldx, int ldy)
{
    int i, found = 0;
    for (i = 0; i < 4; i++) {
        int dx = DIRS[R.orth][i][0], dy = DIRS[R.orth][i][1];
        int tx = x + dx, ty = y + dy, lx, ly, t, v, j, nl = 0, more = 0;
        unsigned char land[16];

        if (!king && dy == -g->fwd && !R.manBack)
            continue;
        if (R.orth && king && dx == -ldx && dy == -ldy)
            continue;               /* a Turkish king does not turn back */
        if (king && R.flying)
            while (inside(tx, ty) && g->b[SQ(tx, ty)] < 0) {
                tx += dx;
                ty += dy;
            }
        if (!inside(tx, ty))
            continue;
        t = SQ(tx, ty);
        v = g->b[t];
        if (v < 0 || g->mark[t] || (v >> 1) == g->me || (!king && !R.manTakesKing && (v & 1)))
            continue;
        for (lx = tx + dx, ly = ty + dy; inside(lx, ly) && g->b[SQ(lx, ly)] < 0; lx += dx, ly += dy) {
            land[nl++] = PT(lx, ly);
            if (!king || !R.flying || R.thaiStop)
                break;
        }
        if (!nl || g->npts >= MAXP)
            continue;

        found = 1;
        g->mark[t] = 1;
        if (R.orth)
            g->b[t] = -1;
        g->caps[g->ncap] = (unsigned char)t;
        g->capv[g->ncap++] = (signed char)v;
        /* Landing squares from which the capture goes on are the only ones allowed, if any. */
        for (j = 0; j < nl; j++) {
            int ny = land[j] & 15;
            int nk = king || (R.promoteOnPass && ny == promoRow(g->me));
            g->pts[g->npts++] = land[j];
            if (captures(g, land[j] >> 4, ny, nk, dx, dy))
                more = 1;
            g->npts--;
        }
        if (!more)
            for (j = 0; j < nl; j++) {
                g->pts[g->npts++] = land[j];
                addMove(g);
                g->npts--;
            }
        g->ncap--;
        g->mark[t] = 0;
        g->b[t] = (signed char)v;
    }
    return found;
}

static void quietMoves(Gen *g, int x, int y, int king)
{
    int i;
    for (i = 0; i < 4; i++) {
        int dx = DIRS[R.orth][i][0], dy = DIRS[R.orth][i][1], tx = x + dx, ty = y + dy;
        if (!king && dy == -g->fwd)
            continue;
        for (; inside(tx, ty) && g->b[SQ(tx, ty)] < 0; tx += dx, ty += dy) {
            g->npts = 2;
            g->ncap = 0;
            g->pts[0] = PT(x, y);
            g->pts[1] = PT(tx, ty);
            g->startKing = king;
            addMove(g);
            if (!king || !R.flying)
                break;
        }
    }
}

/* All legal moves of the side to move, after capture duty and the variant's priority. */
static void generate(const Pos *p, MoveList *ml)
{
    Gen local, *g = &local;
    int x, y, i, k;
    long long best = -1;

    ml->n = 0;
    ml->capture = 0;
    memcpy(g->b, p->b, sizeof g->b);
    memset(g->mark, 0, sizeof g->mark);
    g->ml = ml;
    g->me = p->side;
    g->fwd = p->side ? -1 : 1;
    g->ncap = 0;
    for (y = 0; y < R.n; y++)
        for (x = 0; x < R.n; x++) {
            int s = SQ(x, y), v = g->b[s];
            if (v < 0 || (v >> 1) != g->me)
                continue;
            g->b[s] = -1;
            g->startKing = v & 1;
            g->npts = 1;
            g->pts[0] = PT(x, y);
            captures(g, x, y, v & 1, 0, 0);
            g->b[s] = (signed char)v;
        }
    if (ml->n && R.mandatory) {
        for (i = 0; i < ml->n; i++)
            if ((ml->m[i].key & R.prio) > best)
                best = ml->m[i].key & R.prio;
        for (i = k = 0; i < ml->n; i++)
            if ((ml->m[i].key & R.prio) == best)
                ml->m[k++] = ml->m[i];
        ml->n = k;
        ml->capture = 1;
        return;
    }
    for (y = 0; y < R.n; y++)
        for (x = 0; x < R.n; x++) {
            int v = g->b[SQ(x, y)];
            if (v >= 0 && (v >> 1) == g->me)
                quietMoves(g, x, y, v & 1);
        }
}

/* Plays a move as CheckersGameStatus.applyMove does. */
static void applyMove(Pos *p, const Move *m)
{
    int i, s0 = SQ(m->pts[0] >> 4, m->pts[0] & 15), v = p->b[s0], last = m->pts[m->n - 1];
    p->b[s0] = -1;
    for (i = 0; i < m->ncap; i++)
        p->b[m->caps[i]] = -1;
    for (i = 1; i < m->n; i++)
        if ((i == m->n - 1 || R.promoteOnPass) && !(v & 1) && (m->pts[i] & 15) == promoRow(v >> 1))
            v |= 1;
    p->b[SQ(last >> 4, last & 15)] = (signed char)v;
    p->side ^= 1;
}

/* ---------------------------------------------------------------- evaluation and search */

/* Material and advancement for the side to move, in thousandths of a man. */
static int evaluate(const Pos *p)
{
    int x, y, s = 0, king = R.flying ? 3000 : 2000;
    for (y = 0; y < R.n; y++)
        for (x = 0; x < R.n; x++) {
            int v = p->b[SQ(x, y)], val;
            if (v < 0)
                continue;
            val = (v & 1) ? king : 1000 + 12 * ((v >> 1) ? R.n - 1 - y : y);
            s += (v >> 1) == p->side ? val : -val;
        }
    return R.giveaway ? -s : s;
}

static double nowMs(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static int moveId(const Move *m) { return (m->pts[0] << 8) | m->pts[m->n - 1]; }

static void toFront(MoveList *ml, int i)
{
    Move m = ml->m[i];
    memmove(&ml->m[1], &ml->m[0], i * sizeof(Move));
    ml->m[0] = m;
}

static int negamax(const Pos *p, int depth, int alpha, int beta, int ply)
{
    MoveList *ml = &stk[ply];
    int i, best = -INF;

    if ((++nodes & 1023) == 0) {
        if (__atomic_load_n(&S.stop, __ATOMIC_RELAXED))
            aborted = stoppedFromOutside = 1;
        else if (checkTime && nowMs() > deadline)
            aborted = 1;
    }
    if (aborted)
        return 0;
    generate(p, ml);
    if (!ml->n)
        return R.giveaway ? WIN - ply : -(WIN - ply);
    if (ply >= MAXPLY - 1 || (depth <= 0 && !ml->capture))
        return evaluate(p);
    for (i = 1; i < ml->n; i++)
        if (moveId(&ml->m[i]) == killer[ply]) {
            toFront(ml, i);
            break;
        }
    for (i = 0; i < ml->n; i++) {
        Pos q = *p;
        int s;
        applyMove(&q, &ml->m[i]);
        s = -negamax(&q, depth - 1, -beta, -alpha, ply + 1);
        if (aborted)
            return 0;
        if (s > best) {
            best = s;
            if (s > alpha) {
                alpha = s;
                if (alpha >= beta) {
                    killer[ply] = moveId(&ml->m[i]);
                    break;
                }
            }
        }
    }
    return best;
}

static void publish(int gen, const Move *m, int score)
{
    pthread_mutex_lock(&S.mx);
    if (gen == S.gen) {
        S.res = *m;
        S.resScore = score;
        S.resGen = gen;
        S.hasRes = 1;
    }
    pthread_mutex_unlock(&S.mx);
}

/* Iterative deepening on one position; returns 1 when the search is over (depth or time limit of
   the level, single move, proven result), 0 when stopped from outside. */
static int search(const Pos *root, int gen, int level)
{
    MoveList *ml = &stk[0];
    int depth, maxDepth = level >= 100 ? MAXDEPTH : 1 + level / 7;

    generate(root, ml);
    if (!ml->n)
        return 1;
    if (ml->n == 1) {
        Pos q = *root;
        applyMove(&q, &ml->m[0]);
        publish(gen, &ml->m[0], -evaluate(&q));
        return 1;
    }
    nodes = 0;
    aborted = stoppedFromOutside = checkTime = 0;
    if (level < 100) {
        /* The CPU's deadline is max(400, time per move (>= 3 s) x (level/100)^3) ms. */
        double c = level / 100.0;
        c = 1500 * c * c * c;
        deadline = nowMs() + (c > 250 ? c : 250);
    }
    memset(killer, 0, sizeof killer);
    for (depth = 1; depth <= maxDepth; depth++) {
        int i, bi = 0, best = -INF, alpha = -INF;
        checkTime = level < 100 && depth > 1;
        for (i = 0; i < ml->n; i++) {
            Pos q = *root;
            int s;
            applyMove(&q, &ml->m[i]);
            s = -negamax(&q, depth - 1, -INF, -alpha, 1);
            if (aborted)
                break;
            if (s > best) {
                best = s;
                bi = i;
                if (s > alpha)
                    alpha = s;
            }
        }
        if (aborted)
            break;
        toFront(ml, bi);
        publish(gen, &ml->m[0], best);
        if (best > WON || best < -WON)
            break;
    }
    return !stoppedFromOutside;
}

/* ---------------------------------------------------------------- JNI */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_dorvebex_games_turnBasedGames_checkers_CheckersEngine_##name

/* Makes the engine of a Java object current. When it is found, G stays locked until leave() (or
   destroy()), so that no engine thread frees it meanwhile; an unknown object gets NULL. */
static Engine *enter(JNIEnv *env, jobject self)
{
    Engine *e;
    pthread_mutex_lock(&G);
    for (e = engines; e && !(*env)->IsSameObject(env, e->self, self); e = e->next)
        ;
    if (!e)
        pthread_mutex_unlock(&G);
    return E = e;
}

static void leave(void)
{
    pthread_mutex_unlock(&G);
}

/* Removes the current engine from the list (G locked), unlocks G and frees the engine. */
static void destroy(JNIEnv *env)
{
    Engine **pp, *e = E;
    for (pp = &engines; *pp != e; pp = &(*pp)->next)
        ;
    *pp = e->next;
    pthread_mutex_unlock(&G);
    (*env)->DeleteGlobalRef(env, e->self);
    pthread_cond_destroy(&S.cv);
    pthread_mutex_destroy(&S.mx);
    free(e);
    E = NULL;
}

static jbyteArray moveToBytes(JNIEnv *env, const Move *m)
{
    jbyte buf[MAXP + 1];
    jbyteArray a = (*env)->NewByteArray(env, m->n + 1);
    buf[0] = (jbyte)(m->n + 1);
    memcpy(buf + 1, m->pts, m->n);
    if (a)
        (*env)->SetByteArrayRegion(env, a, 0, m->n + 1, buf);
    return a;
}

static Pos currentPos(void)
{
    Pos p;
    pthread_mutex_lock(&S.mx);
    p = S.pos;
    pthread_mutex_unlock(&S.mx);
    return p;
}

static jboolean boolField(JNIEnv *env, jobject o, jclass c, const char *name)
{
    jfieldID f = (*env)->GetFieldID(env, c, name, "Z");
    return f ? (*env)->GetBooleanField(env, o, f) : JNI_FALSE;
}

JNI(void, createNativeEngine)(JNIEnv *env, jobject self, jint variant, jobject desc, jint level,
                              jstring book1, jstring book2, jstring pgn)
{
    Rules r = predefined(variant);
    Engine *e;
    (void)book1; (void)book2; (void)pgn;   /* no book: the files are optional */
    if (variant == 8 && desc) {
        jclass c = (*env)->GetObjectClass(env, desc);
        jfieldID fn = (*env)->GetFieldID(env, c, "m_nNCasesForEdge", "B");
        jfieldID fp = (*env)->GetFieldID(env, c, "m_params", "J");
        if (!fn || !fp)
            return;   /* NoSuchFieldError is pending */
        r.n = (*env)->GetByteField(env, desc, fn);
        if (r.n < 4 || r.n > 16)
            r.n = 8;
        r.manBack = boolField(env, desc, c, "m_bManEatBack");
        r.flying = boolField(env, desc, c, "m_bFlyingKings");
        r.manTakesKing = boolField(env, desc, c, "m_bManEatKing");
        r.promoteOnPass = boolField(env, desc, c, "m_bPromoteOnPass");
        r.mandatory = boolField(env, desc, c, "m_bMandatoryTake");
        r.giveaway = boolField(env, desc, c, "m_bGiveaway");
        r.prio = (boolField(env, desc, c, "m_bPriorityTakeLongest") ? K_CAPS : 0)
               | (boolField(env, desc, c, "m_bPriorityTakeByKing") ? K_BYKING : 0);
        r.orth = (((*env)->GetLongField(env, desc, fp) >> 8) & 3) == 2;   /* eFull */
        r.thaiStop = 0;
    }
    e = calloc(1, sizeof *e);
    if (!e)
        return;
    e->self = (*env)->NewGlobalRef(env, self);
    if (!e->self) {
        free(e);
        return;
    }
    E = e;
    pthread_mutex_init(&S.mx, NULL);
    pthread_cond_init(&S.cv, NULL);
    R = r;
    memset(S.pos.b, -1, sizeof S.pos.b);
    S.pos.side = 0;
    S.gen = 1;
    S.level = level < 0 ? 0 : level > 100 ? 100 : level;
    S.stop = 1;
    pthread_mutex_lock(&G);
    e->next = engines;
    engines = e;
    pthread_mutex_unlock(&G);
}

/* The engine thread: returns after exits() and frees the engine. When exits() came first, the
   engine is already gone and it returns at once. */
JNI(void, runEngine)(JNIEnv *env, jobject self)
{
    if (!enter(env, self))
        return;
    if (E->running) {
        leave();
        return;
    }
    E->running = 1;
    leave();
    pthread_mutex_lock(&S.mx);
    while (!S.exiting) {
        if (S.computing && !S.paused && !S.done) {
            Pos p = S.pos;
            int gen = S.gen, level = S.level, finished;
            S.stop = 0;
            pthread_mutex_unlock(&S.mx);
            finished = search(&p, gen, level);
            pthread_mutex_lock(&S.mx);
            if (finished && gen == S.gen && level == S.level)
                S.done = 1;
            continue;
        }
        pthread_cond_wait(&S.cv, &S.mx);
    }
    pthread_mutex_unlock(&S.mx);
    pthread_mutex_lock(&G);
    destroy(env);
}

JNI(void, exits)(JNIEnv *env, jobject self)
{
    if (!enter(env, self))
        return;
    pthread_mutex_lock(&S.mx);
    S.exiting = S.stop = 1;
    pthread_cond_broadcast(&S.cv);
    pthread_mutex_unlock(&S.mx);
    if (E->running)
        leave();        /* the engine thread frees it */
    else
        destroy(env);   /* no engine thread yet: a later runEngine returns at once */
}

JNI(void, prepareNativeEngine)(JNIEnv *env, jobject self)
{
    (void)env; (void)self;
}

JNI(void, setNativeLevel)(JNIEnv *env, jobject self, jint level)
{
    if (!enter(env, self))
        return;
    level = level < 0 ? 0 : level > 100 ? 100 : level;
    pthread_mutex_lock(&S.mx);
    if (level != S.level) {
        S.level = level;
        S.done = 0;
        S.stop = 1;   /* a running search restarts with the new level */
        pthread_cond_broadcast(&S.cv);
    }
    pthread_mutex_unlock(&S.mx);
    leave();
}

JNI(void, setPause)(JNIEnv *env, jobject self, jboolean paused, jboolean upToPrevious)
{
    (void)upToPrevious;
    if (!enter(env, self))
        return;
    pthread_mutex_lock(&S.mx);
    S.paused = paused != 0;
    if (S.paused)
        S.stop = 1;
    pthread_cond_broadcast(&S.cv);
    pthread_mutex_unlock(&S.mx);
    leave();
}

static void newPosition(const Pos *p)
{
    pthread_mutex_lock(&S.mx);
    S.pos = *p;
    S.gen++;
    S.done = S.hasRes = 0;
    S.stop = 1;
    pthread_cond_broadcast(&S.cv);
    pthread_mutex_unlock(&S.mx);
}

JNI(void, setStatus)(JNIEnv *env, jobject self, jobject status, jint cmd)
{
    jclass c = (*env)->GetObjectClass(env, status);
    jfieldID fb = (*env)->GetFieldID(env, c, "m_vnBoard", "[B");
    jfieldID fp = fb ? (*env)->GetFieldID(env, c, "m_nPlayerToMove", "B") : NULL;
    jbyteArray board;
    jsize len;
    Pos p;
    (void)cmd;
    if (!fp)
        return;   /* NoSuchFieldError is pending */
    if (!enter(env, self))
        return;
    board = (jbyteArray)(*env)->GetObjectField(env, status, fb);
    memset(p.b, -1, sizeof p.b);
    if (board) {
        len = (*env)->GetArrayLength(env, board);
        (*env)->GetByteArrayRegion(env, board, 0, len < R.n * R.n ? len : R.n * R.n, p.b);
    }
    p.side = (*env)->GetByteField(env, status, fp) == 1;
    newPosition(&p);
    leave();
}

JNI(void, changePlayerToMove)(JNIEnv *env, jobject self)
{
    Pos p;
    if (!enter(env, self))
        return;
    p = currentPos();
    p.side ^= 1;
    newPosition(&p);
    leave();
}

JNI(jbyteArray, internalComputeMoveList)(JNIEnv *env, jobject self)
{
    Pos p;
    MoveList *ml;
    jbyte *buf;
    jbyteArray a = NULL;
    int i, len = 2;
    if (!enter(env, self))
        return NULL;
    p = currentPos();
    ml = malloc(sizeof *ml);
    if (!ml) {
        leave();
        return NULL;
    }
    generate(&p, ml);
    buf = malloc(2 + (size_t)ml->n * (MAXP + 1));
    if (buf) {
        for (i = 0; i < ml->n; i++) {
            buf[len] = (jbyte)(ml->m[i].n + 1);
            memcpy(buf + len + 1, ml->m[i].pts, ml->m[i].n);
            len += ml->m[i].n + 1;
        }
        buf[0] = (jbyte)(len & 0xff);
        buf[1] = (jbyte)(len >> 8);
        a = (*env)->NewByteArray(env, len);
        if (a)
            (*env)->SetByteArrayRegion(env, a, 0, len, buf);
        free(buf);
    }
    free(ml);
    leave();
    return a;
}

JNI(jint, checkWinDrawLose)(JNIEnv *env, jobject self, jboolean hasMove)
{
    int giveaway;
    if (hasMove)
        return GR_NONE;
    if (!enter(env, self))
        return GR_LOSE;
    giveaway = R.giveaway;
    leave();
    return giveaway ? GR_WIN : GR_LOSE;
}

JNI(void, setComputing)(JNIEnv *env, jobject self, jboolean on, jboolean unused)
{
    (void)unused;
    if (!enter(env, self))
        return;
    pthread_mutex_lock(&S.mx);
    if (on) {
        S.computing = 1;
    } else {
        S.computing = 0;
        S.stop = 1;
    }
    pthread_cond_broadcast(&S.cv);
    pthread_mutex_unlock(&S.mx);
    leave();
}

JNI(jbyteArray, internalGetBestMoveIfPresent)(JNIEnv *env, jobject self)
{
    Move m;
    int ok;
    if (!enter(env, self))
        return NULL;
    pthread_mutex_lock(&S.mx);
    ok = S.done && S.hasRes && S.resGen == S.gen;
    if (ok)
        m = S.res;
    pthread_mutex_unlock(&S.mx);
    leave();
    return ok ? moveToBytes(env, &m) : NULL;
}

JNI(jbyteArray, internalGetMove)(JNIEnv *env, jobject self)
{
    Move m;
    Pos p;
    int ok;
    if (!enter(env, self))
        return NULL;
    pthread_mutex_lock(&S.mx);
    ok = S.hasRes && S.resGen == S.gen;
    if (ok)
        m = S.res;
    p = S.pos;
    pthread_mutex_unlock(&S.mx);
    if (!ok) {
        MoveList *ml = malloc(sizeof *ml);
        if (ml) {
            generate(&p, ml);
            ok = ml->n > 0;
            if (ok)
                m = ml->m[0];
            free(ml);
        }
    }
    leave();
    return ok ? moveToBytes(env, &m) : NULL;
}

JNI(jint, getCurrentScore)(JNIEnv *env, jobject self)
{
    int s;
    if (!enter(env, self))
        return 0;
    pthread_mutex_lock(&S.mx);
    s = S.hasRes && S.resGen == S.gen ? S.resScore : evaluate(&S.pos);
    pthread_mutex_unlock(&S.mx);
    leave();
    return s;
}

JNI(jboolean, bestMoveIsBookMove)(JNIEnv *env, jobject self)
{
    (void)env; (void)self;
    return JNI_FALSE;
}

/* True when the position is not better than level for the CPU's player. */
JNI(jboolean, isDrawAcceptable)(JNIEnv *env, jobject self, jint cpuPlayer)
{
    int s;
    if (!enter(env, self))
        return JNI_FALSE;
    pthread_mutex_lock(&S.mx);
    s = S.hasRes && S.resGen == S.gen ? S.resScore : evaluate(&S.pos);
    if (cpuPlayer != S.pos.side)
        s = -s;
    pthread_mutex_unlock(&S.mx);
    leave();
    return s <= 0;
}
