/*
 * Holds the words that BitsliceRounds, BitsliceTransform, BlockTransformImpl and
 * CipherStatePermutation pass between their steps by reading and assigning fields directly. The
 * class has no methods, so every step of a transform is written in those circuits, and this class
 * only fixes which names exist.
 */
package unnamed;

/**
 * The shared bit-sliced state that the four circuits (BitsliceRounds, BitsliceTransform,
 * BlockTransformImpl and CipherStatePermutation) read and rewrite in place: one int word for each
 * name they use.
 */
final class CipherState {
    /**
     * These are package-private int fields, each zero when an instance is made, so a word read
     * before any assignment yields 0. Circuits refer to them by name: removing or renaming one
     * stops every circuit that uses it from compiling, and only the w-numbered names declared here
     * exist. No method resets the words, so reusing an instance depends on the circuits
     * overwriting what they read, or on making a new instance.
     */
    int A, a, aA, aa, aB, ab, aC, ac, aD, ad, aE, ae, aF, af, ag, aH, ah, aI, ai, aJ, aj, aK, ak,
        aL, al, aM, am, aN, an, aO, ao, aP, ap, aQ, aq, aR, ar, aS, as, aT, at, aU, au, aV, av, aW,
        aw, aX, ax, aY, ay, aZ, az, B, b, bA, ba, bB, bb, bC, bc, bD, bd, bE, be, bF, bf, bG, bg,
        bH, bh, bI, bi, bJ, bj, bK, bk, bL, bl, bM, bm, bN, bn, bO, bo, bP, bp, bQ, bq, bR, br, bS,
        bs, bT, bt, bU, bu, bV, bv, bW, bw, bX, bx, bY, by, bZ, bz, C, c, cA, ca, cB, cb, cC, cc,
        cD, cd, cE, ce, cF, cf, cG, cg, ch, ci, cj, ck, cl, cm, cn, co, cp, cq, cr, cs, ct, cu, cv,
        cw, cx, cy, cz, D, d, E, e, F, f, G, g, H, h, I, i, J, j, K, k, L, l, M, m, N, n, O, o, P,
        p, Q, q, R, r, rA, ra, rAA, rAa, rAB, rAb, rAC, rAc, rAD, rAd, rAE, rAe, rAF, rAG, rAg, rAH,
        rAh, rAI, rAi, rAJ, rAj, rAK, rAk, rAL, rAl, rAM, rAm, rAN, rAn, rAO, rAo, rAP, rAp, rAQ,
        rAq, rAR, rAr, rAS, rAs, rAT, rAt, rAU, rAu, rAV, rAv, rAW, rAw, rAX, rAx, rAY, rAy, rAZ,
        rAz, rB, rb, rBA, rBa, rBB, rBb, rBC, rBc, rBD, rBd, rBE, rBe, rBF, rBf, rBG, rBg, rBH, rBh,
        rBI, rBi, rBJ, rBj, rBK, rBk, rBL, rBl, rBM, rBm, rBN, rBn, rBO, rBo, rBP, rBp, rBQ, rBq,
        rBR, rBr, rBS, rBs, rBT, rBt, rBU, rBu, rBV, rBv, rBW, rBw, rBX, rBx, rBY, rBy, rBZ, rBz,
        rC, rc, rCa, rCb, rCc, rCd, rCe, rCf, rCg, rCh, rCi, rD, rd, rE, re, rF, rf, rG, rg, rH, rI,
        ri, rJ, rj, rK, rk, rL, rl, rM, rm, rN, rn, rO, ro, rP, rQ, rq, rR, rr, rS, rs, rT, rU, ru,
        rV, rv, rw, rX, rx, rY, ry, rZ, rz, S, s, T, t, U, u, V, v, W, w, w0, w1, w10, w100, w101,
        w102, w103, w104, w105, w106, w107, w108, w11, w110, w111, w112, w113, w114, w115, w116,
        w117, w118, w119, w120, w121, w122, w123, w124, w125, w126, w127, w128, w129, w13, w130,
        w131, w132, w133, w134, w135, w136, w137, w138, w139, w14, w140, w141, w142, w143, w144,
        w145, w146, w147, w149, w15, w150, w151, w152, w153, w154, w155, w157, w158, w159, w16,
        w160, w161, w162, w163, w164, w17, w18, w19, w2, w20, w21, w22, w23, w24, w25, w26, w27,
        w28, w29, w3, w31, w32, w33, w34, w35, w36, w37, w38, w39, w4, w40, w41, w42, w44, w45, w47,
        w48, w49, w5, w50, w52, w53, w54, w56, w57, w58, w59, w6, w60, w61, w62, w63, w64, w65, w66,
        w67, w68, w69, w7, w70, w71, w72, w73, w74, w75, w76, w77, w78, w79, w8, w80, w81, w82, w84,
        w85, w86, w87, w88, w89, w9, w91, w92, w93, w94, w95, w96, w97, w98, w99, X, x, Y, y, Z, z;
}
